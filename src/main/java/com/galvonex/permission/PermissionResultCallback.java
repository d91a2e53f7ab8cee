package com.galvonex.permission;

import java.util.List;

/**
 * Result of a runtime permission request, split into the granted and the denied permissions.
 */
public interface PermissionResultCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
