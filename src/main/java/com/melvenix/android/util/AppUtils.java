package com.melvenix.android.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

/**
 * The app's process: whether it is in front, and what to tidy before it exits.
 */
public class AppUtils {

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the app's notifications, then runs onDone when given.
     */
    public static void prepareExit(Context context, Runnable onDone) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (onDone != null) {
            onDone.run();
        }
    }
}
