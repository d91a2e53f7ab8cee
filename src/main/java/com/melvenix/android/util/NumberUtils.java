package com.melvenix.android.util;

import android.text.TextUtils;

/**
 * Number checks on text.
 */
public class NumberUtils {

    /** True for a non-empty string of digits only. */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
