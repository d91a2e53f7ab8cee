/*
 * An engine-neutral settings surface that AbstractWebControl configures. It covers JavaScript,
 * zoom, file access, caches, fonts, user agent, JavaScript interfaces, downloads and long-press
 * handling, and adds cookie lookup for downloads. Each engine supplies its own implementation
 * through createSettings.
 */
package com.galvonex.web.view;

import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

public interface WebViewSettings {
    String getCookie(String url);

    /**
     * AbstractWebControl always passes true together with a handler bound to its view.
     */
    void attachLongPressHandler(boolean enabled, ImageLongPressHandler handler);

    /**
     * The size is in bytes; AbstractWebControl passes 10 MiB.
     */
    void setAppCacheMaxSize(long cacheMaxSize);

    void setAppCachePath(String appCachePath);

    void setAppCacheEnabled(boolean flag);

    void setCacheMode(int mode);

    void setDefaultFixedFontSize(int size);

    void setDefaultFontSize(int size);

    /**
     * AbstractWebControl passes its per-user path under "database".
     */
    void setGeolocationDatabasePath(String string);

    /**
     * 设置浏览器控件是否支持手势变大和缩小字体，当setSupportZoom不设置为true时，此设置无效
     */
    void setBuiltInZoomControls(boolean enabled);

    /**
     * 是否显示变大变小按钮
     */
    void setDisplayZoomControls(boolean enabled);

    void setLoadWithOverviewMode(boolean overview);

    /**
     * 设置是否有本地文件访问权限
     */
    void setAllowFileAccess(boolean allowFileAccess);

    /**
     * 设置是否可以从file协议获取cookies等，如果没有开启，不能从file协议读到cookies
     */
    void setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs);

    /**
     * 设置是否从file协议打开任意资源，如果没有开启，不能从file协议打开任意资源
     */
    void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFileURLs);

    void setUseWideViewPort(boolean use);

    /**
     * 设置true支持js
     */
    void setJavaScriptEnabled(boolean enabled);

    /**
     * 设置true，webview能支持数据库操作
     */
    void setDatabaseEnabled(boolean enabled);

    /**
     * Read once to build the extended agent string that is then set back.
     */
    String getUserAgentString();

    void setUserAgentString(String ua);

    /**
     * 设置js交互接口
     */
    @JavascriptInterface
    void addJavascriptInterface(Object object, String interfaceName);

    /**
     * 移除js交互接口
     */
    void removeJavascriptInterface(String interfaceName);

    /**
     * 设置是否支持ZOOM,
     */
    void setSupportZoom(boolean supportZoom);

    /**
     * 设置是否保存表单数据
     */
    void setSavePassword(boolean save);

    /**
     * 开启Dom Storage功能
     */
    void setDomStorageEnabled(boolean enabled);

    /**
     * 设置混合内容模式
     */
    void setMixedContentMode(int mode);

    /**
     * AbstractWebControl catches this error so the remaining settings still apply.
     */
    void setMediaPlaybackRequiresUserGesture(boolean requires) throws NoSuchMethodError;

    void setDownloadListener(DownloadListener listener);

    /**
     * AbstractWebControl sets this from the team's remote-debug flag.
     */
    void setWebContentsDebuggingEnabled(boolean enabled);

    void setGeolocationEnabled(boolean enabled);

    void setBackgroundColor(int color);

    void setMinimumLogicalFontSize(int size);

    void setMinimumFontSize(int size);

    /**
     * AbstractWebControl calls this in the middle of configuration, after setSavePassword and
     * before setDisplayZoomControls, so any later call overrides whatever it sets for the same
     * option.
     */
    void applyDefaultConfig();
}
