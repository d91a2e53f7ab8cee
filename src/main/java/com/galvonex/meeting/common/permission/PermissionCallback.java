/*
 * Reports the result of PermissionRequester: granted to go on, denied to give up.
 */
package com.galvonex.meeting.common.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
