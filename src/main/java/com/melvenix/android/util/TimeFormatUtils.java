package com.melvenix.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text: full timestamps, and the date or time part of a server time text.
 */
public class TimeFormatUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(long time) {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    private static String part(String serverTime, String pattern) {
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault()).parse(serverTime);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return serverTime;
        }
    }

    /**
     * "yyyy-MM-dd" of a server time "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateText(String serverTime) {
        return part(serverTime, "yyyy-MM-dd");
    }

    /**
     * "HH:mm" of a server time "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeText(String serverTime) {
        return part(serverTime, "HH:mm");
    }
}
