package com.dornemex.emp.config.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Settings kept per owner (a user key or a group id): each owner has its own preferences file.
 */
public class UserConfigStore {
    private static final UserConfigStore INSTANCE = new UserConfigStore();

    public static UserConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String owner) {
        return MelvenixApplication.getContext().getSharedPreferences("user_config_" + owner, Context.MODE_PRIVATE);
    }

    public String getString(String owner, String key) {
        return prefs(owner).getString(key, "");
    }

    public void putString(String owner, String key, String value) {
        prefs(owner).edit().putString(key, value).apply();
    }

    public boolean getBoolean(String owner, String key, boolean defValue) {
        return prefs(owner).getBoolean(key, defValue);
    }

    public void putBoolean(String owner, String key, boolean value) {
        prefs(owner).edit().putBoolean(key, value).apply();
    }

    public void putInt(String owner, String key, int value) {
        prefs(owner).edit().putInt(key, value).apply();
    }
}
