package com.melvenix.android.base;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.melvenix.android.ui.KDBaseActivity;

import java.util.Arrays;

/**
 * Base of the screens that host dialogs and fragments, and ask for runtime permissions with a
 * callback.
 */
public class BaseFragmentActivity extends KDBaseActivity {

    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    /**
     * Asks for the permissions unless all are granted already; the callback gets the outcome.
     */
    public void requestPermission(int requestCode, PermissionCallback callback, String... permissions) {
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
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            permissionCallbacks.remove(requestCode);
            callback.dispatch(requestCode, permissions, grantResults);
        }
    }
}
