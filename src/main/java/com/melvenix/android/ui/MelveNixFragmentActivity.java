package com.melvenix.android.ui;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galvonex.permission.PermissionResultCallback;
import com.galvonex.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the app's fragment-hosting screens; asks for runtime permissions with a callback.
 */
public class MelveNixFragmentActivity extends KDBaseActivity {

    private final SparseArray<PermissionResultCallback> permissionCallbacks = new SparseArray<>();

    /**
     * Asks for the permissions unless all are granted already; the callback gets the granted and
     * the denied ones.
     */
    public void requestRuntimePermissions(int requestCode, PermissionResultCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        PermissionUtils.requestPermissions(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
