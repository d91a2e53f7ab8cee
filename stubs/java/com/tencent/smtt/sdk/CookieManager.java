// Stands in for the X5 web engine's CookieManager (com.tencent.smtt.sdk), which is not built: the app's X5 views fall
// back to the framework WebView, so the X5 cookie store is the framework one and this hands on to it.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }
}
