package com.dornemex.eas.eclite.ui.utils;

import android.webkit.CookieManager;

/**
 * What must go when the app is switched to another server environment: the old server's cookies.
 */
public class EnvUtils {

    public static void onEnvironmentChanged() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
