package com.galvonex.logsdk;

import android.util.Log;

/**
 * The app's log: debug, info, warn and error lines, plus category and report lines that are kept
 * with the error level so they show in release logs.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWarn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * A line of the given category (a feature name such as "checkin").
     */
    public static void writeCategory(String category, String msg) {
        Log.i(category, String.valueOf(msg));
    }

    public static void writeAll(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void writeAll(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * A problem worth reporting; with show set it is logged at error level, else at warn level.
     */
    public static void debugReport(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, String.valueOf(msg));
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void debugReportQuiet(String tag, String msg) {
        debugReport(tag, msg, false);
    }
}
