package com.melvenix.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示为星期，例如 "星期一"
 */
public class DateFormatUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }
}
