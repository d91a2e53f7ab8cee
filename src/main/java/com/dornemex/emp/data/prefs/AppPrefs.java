package com.dornemex.emp.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * App-level preferences: when the app lists were last fetched, and the WPS share-play switch.
 */
public class AppPrefs {

    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return MelvenixApplication.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getAppListUpdateTime() {
        return sp().getString("appListUpdateTime", "");
    }

    public void setAppListUpdateTime(String time) {
        sp().edit().putString("appListUpdateTime", time).apply();
    }

    public String getCustAppListTime() {
        return sp().getString("custAppListTime", "");
    }

    public void setCustAppListTime(String time) {
        sp().edit().putString("custAppListTime", time).apply();
    }

    /**
     * "1" when WPS share-play is on for the team.
     */
    public String getWpsShareplayFlag() {
        return sp().getString("wpsShareplayFlag", "0");
    }
}
