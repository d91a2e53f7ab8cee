package com.dornemex.eas.eclite.ui.utils;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts in the app's formats, and their parsing.
 */
public class CurrentIdHelper {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String WATERMARK_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    public static String formatDay(long time) {
        return formatDate(time, DAY_FORMAT);
    }

    public static String formatMinute(long time) {
        return formatDate(time, "HH:mm");
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return formatDate(new Date(), DAY_FORMAT);
    }

    /**
     * The date of the text, or null when it does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time of day of the text ("HH:mm"), or null when it does not match.
     */
    public static Time parseTime(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? null : new Time(date.getTime());
    }
}
