package com.galvonex.logsdk;

/**
 * Reports numbered log events; each one is written to the app log under "yzj-report".
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void report(String url, LogFields fields, int eventId) {
        AppLog.writeCategory("yzj-report", eventId + " " + url + " " + fields);
    }
}
