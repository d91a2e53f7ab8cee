package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.melvenix.android.util.ActionLogger;

/**
 * A tip in a small dialog with one button that closes it.
 */
public class TipUtils {

    public static void showTip(Activity activity, String message) {
        if (ActionLogger.isActivityDestroyed(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
