package com.melvenix.android.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * The one loading dialog of the app: showing a new one closes the previous one.
 */
public class LoadingHelper {

    private static final LoadingHelper INSTANCE = new LoadingHelper();

    private V9LoadingDialog dialog;

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissLoading();
        if (ActionLogger.isActivityDestroyed(activity)) {
            return;
        }
        dialog = new V9LoadingDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void showLoading(Activity activity, int messageRes, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoading(activity, activity.getString(messageRes), cancelable, canceledOnTouchOutside);
    }

    public void showLoading(Activity activity, String message, boolean cancelable) {
        showLoading(activity, message, cancelable, false);
    }

    public void showLoading(Activity activity, String message) {
        showLoading(activity, message, false, false);
    }

    public void showLoading(Activity activity, int messageRes) {
        showLoading(activity, activity.getString(messageRes));
    }

    public void show(Activity activity, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoading(activity, message, cancelable, canceledOnTouchOutside);
    }

    public void show(Activity activity, String message) {
        showLoading(activity, message);
    }

    public void showLoadingDialog(Activity activity, int messageRes, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoading(activity, messageRes, cancelable, canceledOnTouchOutside);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is gone with its activity
            }
            dialog = null;
        }
    }

    public void dismissLoading(String toast) {
        dismissWithToast(toast);
    }

    public void dismiss() {
        dismissLoading();
    }

    public void dismissWithToast(String text) {
        dismissLoading();
        Toast.makeText(CollectionUtils2.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
