package com.galvonex.ui.activity.focuspush;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Focus-push mode (only important pushes come through): its on/off state, kept in the preferences.
 */
public class FocusPushManager {
    private static final FocusPushManager INSTANCE = new FocusPushManager();

    public static FocusPushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("focus_push", Context.MODE_PRIVATE);
    }

    public boolean isFocusPushOn() {
        return prefs().getBoolean("on", false);
    }
}
