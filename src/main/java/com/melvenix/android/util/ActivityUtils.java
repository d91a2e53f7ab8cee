package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.framework.router.Router;
import com.galvonex.logsdk.AppLog;

/**
 * Activity state checks and starting the app's screens.
 */
public class ActivityUtils {

    public static boolean isActive(Activity activity) {
        return !ActionLogger.isActivityDestroyed(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return ActionLogger.isActivityDestroyed(activity);
    }

    /**
     * Opens the single chat with the person (route cloudhub://chat).
     */
    public static void startChat(Activity activity, String name, String personId) {
        Router.build(activity, "cloudhub://chat?userId=" + Uri.encode(personId) + "&title=" + Uri.encode(name))
                .navigate();
    }

    /**
     * Starts the screen of the class when it is an activity.
     */
    public static void startPage(Activity activity, Class<?> page) {
        if (Activity.class.isAssignableFrom(page)) {
            activity.startActivity(new Intent(activity, page));
        } else {
            AppLog.w("ActivityUtils", "not a screen: " + page.getName());
        }
    }
}
