package com.galvonex.permission;

import java.util.List;

/**
 * The outcome of a runtime permission request. Implementers override one hook of each pair; the
 * dispatcher calls onPermissionsGranted / onPermissionsDenied, which reach whichever was
 * overridden.
 */
public abstract class PermissionCallback {

    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        onPermissionGranted(requestCode, permissions);
    }

    public void onPermissionGranted(int requestCode, List<String> permissions) {
        onGranted(requestCode, permissions);
    }

    public void onGranted(int requestCode, List<String> permissions) {
    }

    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        onPermissionDenied(requestCode, permissions);
    }

    public void onPermissionDenied(int requestCode, List<String> permissions) {
        onDenied(requestCode, permissions);
    }

    public void onDenied(int requestCode, List<String> permissions) {
    }

    /**
     * Hands a permission result (as an activity receives it) to the callback: granted when every
     * permission was granted, else denied with the refused ones.
     */
    public void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new java.util.ArrayList<>();
        List<String> denied = new java.util.ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        } else {
            onPermissionsDenied(requestCode, denied);
        }
    }
}
