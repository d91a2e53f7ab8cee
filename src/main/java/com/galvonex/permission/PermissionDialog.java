package com.galvonex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the user that a permission was refused and why it is needed. The listener gets the tap
 * on OK.
 */
public class PermissionDialog {

    public static void show(Activity activity, DialogInterface.OnClickListener listener, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
