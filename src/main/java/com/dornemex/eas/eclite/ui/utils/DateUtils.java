package com.dornemex.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtils {

    /**
     * The day as the date labels show it.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(long time, String pattern) {
        return formatDateTime(new Date(time), pattern);
    }

    public static String formatDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
