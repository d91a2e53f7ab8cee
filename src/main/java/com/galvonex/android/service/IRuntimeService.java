package com.galvonex.android.service;

/** TODO core */
public class IRuntimeService {
}
