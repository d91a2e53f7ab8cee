package com.galvonex.common.download;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times travel as "yyyy-MM-dd HH:mm:ss" strings; this turns them into dates and back.
 */
public class TimeStringParser {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(long time) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(time));
    }

    public static String formatTime(long time, DateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * Accepts a full time or a date alone; null when the text is neither.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {PATTERN, "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Brings a time such as "2020/1/2 3:04:05" or a millisecond value to the message pattern;
     * null when it cannot be read.
     */
    public static String normalizeTime(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{10,}")) {
            return formatTime(Long.parseLong(value));
        }
        value = value.replace('/', '-').replace('T', ' ');
        Date date = parseDate(value);
        return date == null ? null : formatTime(date.getTime());
    }
}
