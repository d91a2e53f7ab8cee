package com.galvonex.account.login;

/**
 * One way of reaching a person: type "P" a phone number, "E" an email, with its value.
 */
public class LoginContact {
    public String type;
    public String value;
}
