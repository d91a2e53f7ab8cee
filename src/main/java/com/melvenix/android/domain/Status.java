package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A post of the colleague circle: its id and its author.
 */
public class Status implements Serializable {
    public String id;
    public User user;

    public static class User implements Serializable {
        public String screenName;
        public String profileImageUrl;
    }
}
