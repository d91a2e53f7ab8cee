/*
 * Asks for runtime permissions through the host activity and reports the result to a
 * PermissionCallback. If any permission is denied, it shows a dialog the user cannot dismiss. Its
 * confirm button opens the app settings and sets a pending flag. The host must call onResume from
 * its own onResume, so that on return the permissions are checked again: all granted reports
 * onGranted, and otherwise the dialog shows again. setCallback must come before
 * requestPermissions, and setMessage before any dialog, since both are read when used.
 */
package com.galvonex.meeting.common.permission;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.common.R;
import com.galvonex.permission.PermissionResultCallback;
import com.galvonex.permission.PermissionUtils;

import java.util.List;

public class PermissionRequester {
    private MelveNixFragmentActivity activity;
    private PermissionCallback callback;
    private String message;
    /**
     * True from the moment settings are opened until the next onResume.
     */
    private boolean pendingSettings = false;
    /**
     * The most recent requested set, kept so onResume can check it again after settings.
     */
    private String[] permissions;

    public PermissionRequester(MelveNixFragmentActivity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        // The flag is cleared first, so a later resume without another trip to settings does
        // nothing.
        if (pendingSettings) {
            pendingSettings = false;

            if (PermissionUtils.hasPermissions(activity, permissions)) {
                callback.onGranted();
            } else {
                showRationaleDialog();
            }

        }
    }

    public void requestPermissions(String... permissions) {
        this.permissions = permissions;
        // A fixed request code of 123, so two overlapping requests from this activity cannot be
        // told apart.
        activity.requestRuntimePermissions(123, new PermissionResultCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                callback.onGranted();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // A denial that lists no permissions is treated as success and goes to onGranted.
                if (perms != null && !perms.isEmpty()) {
                    showRationaleDialog();
                } else {
                    callback.onGranted();
                }
            }
        }, permissions);
    }

    private void showRationaleDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.common_util_permission_request_title)
                .setMessage(message)
                .setNegativeButton(R.string.common_util_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDenied();
                    }
                })
                .setPositiveButton(R.string.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before leaving for settings, so the following onResume
                        // checks the permissions again.
                        pendingSettings = true;
                        PermissionUtils.openAppSettings(activity);
                    }
                })
                .create();

        dialog.show();
        // The dialog buttons exist only after show, hence the colouring after show and the null
        // checks.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null
                && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.common_util_fc5));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.common_util_fc2));
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
