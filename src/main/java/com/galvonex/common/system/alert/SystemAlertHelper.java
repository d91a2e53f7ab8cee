package com.galvonex.common.system.alert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvonex.permission.PermissionCallbacks;

/**
 * Asks for the "draw over other apps" permission that floating windows need.
 */
public class SystemAlertHelper {

    private static final int REQUEST_ALERT = 0x5A1;

    /**
     * Reports at once; when the permission is missing the settings page is opened as well, and its
     * result comes back to the activity under a code isAlertRequestCode recognises.
     */
    public void requestAlertPermission(Activity activity, PermissionCallbacks.Listener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            listener.onResult(true, false);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_ALERT);
        listener.onResult(false, false);
    }

    public boolean isAlertRequestCode(int requestCode) {
        return requestCode == REQUEST_ALERT;
    }
}
