package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the chat screen and the text form of durations.
 */
public class TimeFormatUtil {

    public static SimpleDateFormat getParseFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat getChineseFormat() {
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
    }

    public static SimpleDateFormat getDefaultFormat() {
        return new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.getDefault());
    }

    /**
     * Seconds as m:ss, for example 75 gives "1:15".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "";
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A saved draft comes back without the line breaks and spaces it ended with; null reads as
     * empty.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
