package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;

/**
 * Lets a page take over the back key and the close button: while visible, a press is answered on
 * the page's callback instead of being handled by the host.
 */
public interface BackInterceptListener {

    void setBackInterceptor(boolean visible, JsCallback callback);

    void setCloseInterceptor(boolean visible, JsCallback callback);
}
