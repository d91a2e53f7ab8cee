package com.melvenix.android.util;

/**
 * Strings, toasts and network state of the application.
 */
public class AndroidUtils {

    public static String getString(int resId) {
        return CollectionUtils2.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return CollectionUtils2.formatString(resId, args);
    }

    public static void showToast(String text) {
        CollectionUtils2.showToast(text);
    }

    public static class Network {
        public static boolean isConnected() {
            return CollectionUtils2.isNetworkConnected(CollectionUtils2.getAppContext());
        }

        public static boolean isWifiConnected() {
            return CollectionUtils2.isWifi(CollectionUtils2.getAppContext());
        }
    }
}
