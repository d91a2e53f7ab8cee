package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.galvonex.permission.PermissionUtils;

/**
 * Runtime permissions asked by light-app operations: the host screen hands its permission results
 * to {@link #onRequestPermissionsResult}, which answers the waiting callback.
 */
public class PermissionManager {

    /**
     * Success when every permission was granted, else denied.
     */
    public interface PermissionCallback {
        void onSuccess();

        void onDenied();
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final SparseArray<PermissionCallback> waiting = new SparseArray<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissions(Activity activity, int requestCode, PermissionCallback callback,
                                                String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onSuccess();
            return;
        }
        waiting.put(requestCode, callback);
        PermissionUtils.requestPermissions(activity, requestCode, permissions);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (this) {
            callback = waiting.get(requestCode);
            waiting.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        if (grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onSuccess();
        }
    }
}
