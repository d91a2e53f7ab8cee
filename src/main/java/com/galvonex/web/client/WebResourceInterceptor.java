/*
 * Full client contract for a cached web view: resource streams by URL, hybrid offline
 * configuration, and error, SSL and HTTP-auth hooks. InterceptorProvider builds instances.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.callback.SslCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.client.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.HttpAuthHandler;

import java.io.InputStream;

public interface WebResourceInterceptor extends WebErrorListener.Holder, WebPageCallbacks,
        SslCallback.Host, HttpAuthHandler.Host {

    /**
     * Returns null when no cached resource exists for the URL.
     */
    InputStream getResourceStream(String url);

    void registerHybridHandler(HybridItem hybryHandler);

    interface InterceptorProvider {
        WebResourceInterceptor createInterceptor();
    }
}
