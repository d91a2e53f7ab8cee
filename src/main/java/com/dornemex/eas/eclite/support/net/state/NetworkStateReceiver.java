package com.dornemex.eas.eclite.support.net.state;

import com.melvenix.android.util.CollectionUtils2;

/**
 * Whether the device is online now.
 */
public class NetworkStateReceiver {

    public static boolean isNetworkAvailable() {
        return CollectionUtils2.isNetworkConnected(CollectionUtils2.getAppContext());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }
}
