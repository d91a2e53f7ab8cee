package com.melvenix.android.ui.push;

/**
 * Whether the device's push registration has succeeded; set by the vendor push SDK's registration
 * callback.
 */
public class PushRegistry {

    public static volatile boolean isRegistered;
}
