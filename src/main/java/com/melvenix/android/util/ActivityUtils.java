package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvonex.framework.router.Router;
import com.galvonex.logsdk.AppLog;
import com.melvenix.android.ui.activity.TeamListActivity;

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

    /**
     * Opens the list of the user's teams with the title; the flags say whether the current team is
     * marked, whether the list only picks a team, and whether creating/joining is offered.
     */
    public static void startTeamList(Activity activity, boolean markCurrent, boolean pickOnly, boolean showJoin,
                                     String title, int requestCode) {
        Intent intent = new Intent(activity, TeamListActivity.class);
        intent.putExtra("mark_current", markCurrent);
        intent.putExtra("pick_only", pickOnly);
        intent.putExtra("show_join", showJoin);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }
}
