package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A tip in a dialog with one button that closes it (the caller words it for admins or users).
 */
public class TipDialogUtils {

    public static void showTip(Activity activity, boolean isAdmin, String title, String message) {
        if (ActionLogger.isActivityDestroyed(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!StringUtils2.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
