package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The signed-in account: its user id, name and the domain (network) it signed in to.
 */
public class User implements Serializable {
    private String userId;
    private String userName;
    private String userDomain;

    public User(String userId, String userName, String userDomain) {
        this.userId = userId;
        this.userName = userName;
        this.userDomain = userDomain;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDomain() {
        return userDomain;
    }
}
