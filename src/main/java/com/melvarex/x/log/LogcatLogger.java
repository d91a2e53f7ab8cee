package com.melvarex.x.log;

import android.util.Log;

/**
 * 把 SDK 日志写到 logcat，标签为 "SWLog" 加上日志标签
 */
public class LogcatLogger extends SWLog.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "SWLog" : "SWLog-" + tag, message);
    }
}
