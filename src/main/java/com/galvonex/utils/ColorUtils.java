package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings from pages ("#rgb", "#rrggbb", "#aarrggbb", with or without "#").
 */
public class ColorUtils {

    /**
     * The colour, or defaultColor when the text is empty or no colour.
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        if (value.length() == 4) {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
