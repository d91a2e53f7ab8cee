package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.melvenix.android.domain.LightAppConfig;

/**
 * Opens a loaded package in the web control: the package is registered for request
 * interception, then its entry page is loaded (the fallback url when it names none). A failed
 * load opens the fallback url online. Web work runs on the main thread.
 */
public class DefaultHybridItemListener implements HybridItemListener {

    private final HybridLoader.Callback callback;
    private final String fallbackUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultHybridItemListener(HybridLoader.Callback callback, String fallbackUrl) {
        this.callback = callback;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onSuccess(final HybridItem item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onItemReady(item);
            }
        });
    }

    @Override
    public void onFail(int code, String message, HybridItem item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    callback.loadUrl(fallbackUrl);
                }
            }
        });
    }

    @Override
    public void onProgress(String message) {
    }

    public void onItemReady(HybridItem item) {
        callback.onDataAvailable(item);
        String url = TextUtils.isEmpty(item.getFirstLoadUrl()) ? fallbackUrl : item.getFirstLoadUrl();
        if (!TextUtils.isEmpty(url)) {
            callback.loadUrl(url);
        }
    }

    /**
     * Hook for a page's title bar settings (colours) once known.
     */
    public void onConfigReady(String url, LightAppConfig config) {
    }
}
