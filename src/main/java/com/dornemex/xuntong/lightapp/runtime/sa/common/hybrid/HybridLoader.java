package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;

/**
 * Opens a loaded light app package in a web control: told by the package load (on the hybrid
 * worker thread), it hands the package to the control and loads its entry page with the given
 * suffix (e.g. "#/intro") on the main thread.
 */
public class HybridLoader implements HybridItemListener {

    /** The web control a package is opened in. */
    public interface Callback {
        Context getContext();

        void loadUrl(String url);

        void onDataAvailable(HybridItem hybridItem);
    }

    private final Callback callback;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HybridLoader(Callback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onSuccess(final HybridItem item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoaded(item);
            }
        });
    }

    @Override
    public void onFail(final int code, final String message, final HybridItem item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoadFailed(code, message, item);
            }
        });
    }

    @Override
    public void onProgress(String message) {
    }

    public void onLoaded(HybridItem item) {
        callback.onDataAvailable(item);
        if (item.getFirstLoadUrl() != null) {
            callback.loadUrl(item.getFirstLoadUrl() + (url == null ? "" : url));
        }
    }

    public void onLoadFailed(int errCode, String msg, HybridItem item) {
    }
}
