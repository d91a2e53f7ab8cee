package com.dornemex.emp.auth.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.networksdk.ServerClock;
import com.melvenix.android.config.MelvenixApplication;

/**
 * The signed-in session's open token (sent with requests) and the session's small settings, such
 * as the app versions the user downloaded or chose to skip per channel.
 */
public class OpenTokenManager {

    private static final OpenTokenManager INSTANCE = new OpenTokenManager();

    public static OpenTokenManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return MelvenixApplication.getContext().getSharedPreferences("open_token", Context.MODE_PRIVATE);
    }

    public String getOpenToken() {
        return ServerClock.getInstance().getOpenToken();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getDownloadedVersion(String channel) {
        return sp().getString("downloaded_" + channel, "");
    }

    public void setDownloadedVersion(String channel, String versionCode) {
        sp().edit().putString("downloaded_" + channel, versionCode).apply();
    }

    public String getIgnoredVersion(String channel) {
        return sp().getString("ignored_" + channel, "");
    }

    public void setIgnoredVersion(String channel, String versionCode) {
        sp().edit().putString("ignored_" + channel, versionCode).apply();
    }
}
