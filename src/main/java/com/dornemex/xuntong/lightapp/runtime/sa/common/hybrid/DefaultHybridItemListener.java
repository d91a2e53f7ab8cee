package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.melvenix.android.domain.LightAppConfig;

/**
 * Opens a light app's package in the web control like HybridLoader, with a fallback url: the
 * entry page when the package names none, and the page opened online when loading the package
 * failed. The query params, when given, are added to the package's first page.
 */
public class DefaultHybridItemListener extends HybridLoader {

    private final HybridLoader.Callback callback;
    private final String fallbackUrl;
    private final String queryParams;

    public DefaultHybridItemListener(HybridLoader.Callback callback, String fallbackUrl, String queryParams) {
        super(callback, null);
        this.callback = callback;
        this.fallbackUrl = fallbackUrl;
        this.queryParams = queryParams;
    }

    @Override
    public void onLoaded(HybridItem item) {
        onItemReady(item);
    }

    @Override
    public void onLoadFailed(int errCode, String msg, HybridItem item) {
        if (!TextUtils.isEmpty(fallbackUrl)) {
            callback.loadUrl(fallbackUrl);
        }
    }

    /**
     * Runs on the main thread once the package is loaded.
     */
    public void onItemReady(HybridItem item) {
        if (TextUtils.isEmpty(item.getFirstLoadUrl()) && !TextUtils.isEmpty(fallbackUrl)) {
            callback.onDataAvailable(item);
            callback.loadUrl(fallbackUrl);
        } else if (!TextUtils.isEmpty(queryParams) && !TextUtils.isEmpty(item.getFirstLoadUrl())) {
            callback.onDataAvailable(item);
            String url = item.getFirstLoadUrl();
            callback.loadUrl(url + (url.indexOf("?") > 0 ? "&" : "?") + queryParams);
        } else {
            super.onLoaded(item);
        }
    }

    /**
     * Hook for a page's title bar settings (colours) once known.
     */
    public void onConfigReady(String url, LightAppConfig config) {
    }
}
