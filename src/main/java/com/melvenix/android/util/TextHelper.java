package com.melvenix.android.util;

/**
 * Text checks shared by the screens.
 */
public class TextHelper {

    /**
     * Null, empty and blank all count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
