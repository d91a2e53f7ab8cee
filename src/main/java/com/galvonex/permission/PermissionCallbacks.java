package com.galvonex.permission;

/**
 * Callbacks of the permission requests that are not plain runtime permissions.
 */
public class PermissionCallbacks {

    public static class Listener {
        /**
         * @param locationService whether the location service is on, for location requests
         */
        public void onResult(boolean granted, boolean locationService) {
        }
    }
}
