/*
 * Extends the base web client with a hybrid offline cache and image interception. Each lookup goes
 * through the base local and asset sources first, then the HybridInterceptorHelper set up by
 * registerHybridHandler, then, only when the team config enables image caching, the
 * ImageInterceptManager. It also forwards main-frame timeout and host-lookup errors to the
 * registered error listener.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.callback.SslCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.HttpAuthHandler;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.melvenix.android.data.settings.TeamConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.client.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.galvonex.web.hybrid.HybridInterceptorHelper;
import com.galvonex.web.hybrid.ImageInterceptManager;

import java.io.InputStream;
import java.util.Map;

public class CachedWebViewClient<T extends View> extends BaseWebViewClient<T> implements WebResourceInterceptor {

    private static final String TAG = "a";

    private WebErrorListener errorListener;
    private SslCallback sslCallback;
    private HttpAuthHandler httpAuthHandler;
    /**
     * Empty until registerHybridHandler supplies a configuration.
     */
    private HybridInterceptorHelper resourceCache = new HybridInterceptorHelper();

    public CachedWebViewClient(Activity activity, boolean useX5) {
        super(activity, useX5);
    }

    private boolean isOfflineEnabled() {
        // Read on each call, so a config change affects the next request.
        return TeamConfig.isWebViewImageCache();
    }

    @Override
    public InputStream getResourceStream(String url) {
        // Only the cached hybrid response is consulted here; the result is null when nothing is
        // cached for the URL.
        WebResourceResponse response = resourceCache.getInterceptModelFromUrl(WebResourceResponse.class, url);
        if (response != null) {
            return response.getData();
        } else {
            return null;
        }
    }

    @Override
    public <R> R interceptRequest(Class<R> type, String url, String host, Map<String, String> header) {
        R ret = super.interceptRequest(type, url, host, header);
        if (ret == null) {
            ret = resourceCache.getInterceptModelFromUrl(type, url);
        }

        if (ret == null && isOfflineEnabled()) {
            // Request-based path: images go through webp interception, which also receives the
            // host and headers.
            ret = ImageInterceptManager.getInstance().interceptWebpRequest(type, url, host, header);
        }

        return ret;
    }

    @Override
    public void setErrorListener(WebErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setSslCallback(SslCallback sslCallback) {
        this.sslCallback = sslCallback;
    }

    @Override
    public void setHttpAuthHandler(HttpAuthHandler httpAuthHandler) {
        this.httpAuthHandler = httpAuthHandler;
    }

    @Override
    public void onReceivedError(String pageUrl, int errorCode, String url, boolean isMainFrame, boolean isXTWebView) {
        super.onReceivedError(pageUrl, errorCode, url, isMainFrame, isXTWebView);

        // Only timeouts and host lookups count as network failures for the listener; other codes
        // just go through the base reporting.
        boolean isNetError = errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP;

        // The listener fires only for the page itself: the failing url must equal the page url and
        // be in the main frame. For example, a timeout on a subresource image is not passed on.
        if (errorListener != null && pageUrl != null && TextUtils.equals(pageUrl, url) && isNetError && isMainFrame) {
            errorListener.onError(errorCode, url);
        }
    }

    @Override
    public <R> R interceptUrlRequest(Class<R> type, String url) {
        R ret = super.interceptUrlRequest(type, url);

        if (ret == null) {
            ret = resourceCache.getInterceptModelFromUrl(type, url);
        }

        if (ret == null && isOfflineEnabled()) {
            // URL-only path with no headers, so the plain image interceptor is used instead of
            // webp.
            ret = ImageInterceptManager.getInstance().interceptImage(type, url);
        }

        return ret;
    }

    @Override
    public void registerHybridHandler(HybridItem hybrid) {
        resourceCache.applyConfig(hybrid);
    }
}
