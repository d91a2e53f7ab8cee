/*
 * The contract between screens and a web engine wrapper. Besides the inherited setters for SSL,
 * HTTP auth, loading, state, scroll and id listeners and the activity-result handling, it exposes
 * the host view, back and destroy handling, resource streams, the app id, the offline loading
 * callback, cache mode and the hybrid bridge.
 */
package com.galvonex.web.view;

import com.dornemex.xuntong.lightapp.runtime.callback.SslCallback;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.HttpAuthHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.StartLoadingHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.web.hybrid.HybridController;

import java.io.InputStream;

public interface WebControl<WV extends WebViewHost> extends
        SslCallback.Host, HttpAuthHandler.Host, StartLoadingHandler.Host, ActivityResultHandler,
        HybridController.ControllerFactory, WebStateListener.StateListenerSource, WebScrollListener.WebScrollListenerSource,
        WebIdListener.IdListenerSource {
    WV getWebView();

    /**
     * Returns true when the back press was consumed.
     */
    boolean onBackPressed();

    void onDestroy();

    /**
     * Resolves a URL to a stream through the request interceptor.
     */
    InputStream openStream(String url);

    void setAppId(String appId);

    HybridLoader.Callback createDataCallback();

    void setCacheMode(int cacheMode);

    HybridController getJsBridge();

    void setPageListener(PageLoadListener listener);

}
