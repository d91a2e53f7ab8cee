package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.sa.client.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;

import java.io.InputStream;

public interface WebResourceInterceptor extends WebErrorListener.Holder, WebPageCallbacks {

    InputStream getResourceStream(String url);

    void registerHybridHandler(HybridItem hybryHandler);

    interface InterceptorProvider {
        WebResourceInterceptor createInterceptor();
    }
}
