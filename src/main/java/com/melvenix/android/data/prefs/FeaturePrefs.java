package com.melvenix.android.data.prefs;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Switches of optional features the company turned on.
 */
public class FeaturePrefs {

    public static boolean isWorkStatusEnabled() {
        return MelvenixApplication.getContext().getSharedPreferences("feature_prefs", Context.MODE_PRIVATE)
                .getBoolean("work_status_enabled", false);
    }
}
