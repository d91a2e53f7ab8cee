package com.dornemex.eas.eclite.commons;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.galvonex.utils.PathUtils;
import com.melvenix.android.config.MelvenixApplication;

/**
 * Where the app keeps its databases and voice messages, and the key of its encrypted database.
 */
public class AppPaths {

    /**
     * The app's database directory, ending with "/".
     */
    public static String getDbDir() {
        return PathUtils.normalizeDir(MelvenixApplication.getContext().getDatabasePath("x").getParent());
    }

    public static String getVoiceDir() {
        return PathUtils.getDirectory("voice");
    }

    /**
     * The key of the encrypted database: bound to this device and app.
     */
    @SuppressLint("HardwareIds")
    public static String getDbPassword() {
        String androidId = Settings.Secure.getString(MelvenixApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return MelvenixApplication.getContext().getPackageName() + ":" + androidId;
    }
}
