package com.melvenix.android.data.settings;

import com.melvenix.android.util.PrefsStore;

/**
 * Settings of the app as a whole, not of one team.
 */
public class GlobalConfig {

    private static PrefsStore prefs;

    private static synchronized PrefsStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefsStore("yzj_global");
        }
        return prefs;
    }

    /** The company logo kept for all teams; empty when none. */
    public static String getCurrentCompanyLogo() {
        return getPrefs().getString("currentCompanyLogo");
    }
}
