package com.dornemex.emp.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * My role in the team as the server last reported it: 1 boss, 2 manager, 3 staff, 0 unknown.
 */
public class UserRoleConfig {

    private static final UserRoleConfig INSTANCE = new UserRoleConfig();

    private final SharedPreferences prefs = MelvenixApplication.getContext()
            .getSharedPreferences("user_role", Context.MODE_PRIVATE);

    public static UserRoleConfig getInstance() {
        return INSTANCE;
    }

    public int getUserRole() {
        return prefs.getInt("userRole", 0);
    }
}
