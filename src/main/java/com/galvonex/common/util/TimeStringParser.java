package com.galvonex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of logs and watermarks.
 */
public class TimeStringParser {

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * A duration in milliseconds in the format (for example "mm:ss").
     */
    public static String formatDuration(long durationMs, SimpleDateFormat format) {
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(durationMs));
    }

    /**
     * Today's day of the week, as shown after a date.
     */
    public static String getDateSuffix() {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }
}
