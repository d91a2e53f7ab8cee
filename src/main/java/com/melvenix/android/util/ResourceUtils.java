package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The app's strings, outside any screen.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }
}
