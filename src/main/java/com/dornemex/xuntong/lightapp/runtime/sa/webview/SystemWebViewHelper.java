package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.webkit.CookieManager;

/**
 * One-time setup of the framework web engine for a screen: pages may keep cookies.
 */
public class SystemWebViewHelper {

    public static void setup(Activity activity) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
