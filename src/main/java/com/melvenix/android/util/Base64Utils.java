package com.melvenix.android.util;

import android.util.Base64;

/**
 * Base64 text (as in data: urls) to bytes; null when it is not Base64.
 */
public class Base64Utils {

    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
