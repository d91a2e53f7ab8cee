package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The page's alert, confirm and prompt dialogs. Each answers exactly once: OK (with the typed
 * text for a prompt) or cancel, also when the dialog is dismissed.
 */
public class JsDialogHelper {

    public interface DialogCallback {
        void onResult(boolean confirmed, String result);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public JsDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showAlert(String message, DialogCallback callback) {
        show(message, null, false, callback);
    }

    public void showConfirm(String message, DialogCallback callback) {
        show(message, null, true, callback);
    }

    public void showPrompt(String message, String defaultValue, DialogCallback callback) {
        EditText input = new EditText(activity);
        input.setText(defaultValue);
        show(message, input, true, callback);
    }

    private void show(String message, final EditText input, boolean cancelable, final DialogCallback callback) {
        if (activity.isFinishing()) {
            callback.onResult(false, null);
            return;
        }
        final boolean[] answered = new boolean[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        callback.onResult(true, input == null ? null : input.getText().toString());
                    }
                });
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!answered[0]) {
                    answered[0] = true;
                    callback.onResult(false, null);
                }
            }
        });
        dialog = builder.show();
    }

    /**
     * Closes an open dialog (answered as cancelled).
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
