package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;

/**
 * The one loading dialog the app shows at a time.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private V9LoadingDialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int messageResId) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new V9LoadingDialog(context);
        dialog.setMessage(context.getString(messageResId));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
