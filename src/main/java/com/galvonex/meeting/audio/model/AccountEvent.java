/*
 * Event carrying either one account with a caller-chosen type, or a list of accounts fixed at type
 * 2.
 */
package com.galvonex.meeting.audio.model;

import java.util.List;

public class AccountEvent {
    private int type;
    private String account;
    private List<String> accountList;

    public AccountEvent(int type, String account) {
        this.type = type;
        this.account = account;
    }

    public AccountEvent(List<String> accountList) {
        // The list form always has type 2 and a null single account.
        type = 2;
        this.accountList = accountList;
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public String getAccount() {
        return account;
    }

    public int getType() {
        return type;
    }
}
