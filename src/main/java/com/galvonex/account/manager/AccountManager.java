package com.galvonex.account.manager;

/** TODO core */
public class AccountManager {
}
