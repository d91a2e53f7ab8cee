package com.galvonex.logsdk;

/**
 * Short form of {@link AppLog} for debug and info lines.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLog.i(tag, msg);
    }
}
