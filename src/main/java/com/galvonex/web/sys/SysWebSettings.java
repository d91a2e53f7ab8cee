package com.galvonex.web.sys;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvonex.web.view.ImageLongPressHandler;
import com.galvonex.web.view.WebViewSettings;

/**
 * WebViewSettings of the framework WebView. The application cache no longer exists in the
 * platform, so its settings are ignored.
 */
public class SysWebSettings implements WebViewSettings {

    private final WebView webView;
    private final WebSettings settings;

    public SysWebSettings(WebView webView) {
        this.webView = webView;
        this.settings = webView.getSettings();
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void attachLongPressHandler(boolean enabled, ImageLongPressHandler handler) {
        webView.setOnLongClickListener(enabled ? handler : null);
    }

    @Override
    public void setAppCacheMaxSize(long cacheMaxSize) {
    }

    @Override
    public void setAppCachePath(String appCachePath) {
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
    }

    @Override
    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    @Override
    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setAllowFileAccess(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        settings.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        settings.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void addJavascriptInterface(Object object, String interfaceName) {
        webView.addJavascriptInterface(object, interfaceName);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        webView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void setSupportZoom(boolean supportZoom) {
        settings.setSupportZoom(supportZoom);
    }

    /**
     * The platform no longer saves passwords for pages.
     */
    @Override
    public void setSavePassword(boolean save) {
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    @Override
    public void setMixedContentMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(mode);
        }
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean requires) {
        settings.setMediaPlaybackRequiresUserGesture(requires);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    /**
     * Lets pages open windows and read their own cookies in third-party frames.
     */
    @Override
    public void applyDefaultConfig() {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }
}
