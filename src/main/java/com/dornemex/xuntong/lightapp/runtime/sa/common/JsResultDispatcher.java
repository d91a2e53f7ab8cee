package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;

import org.json.JSONObject;

/**
 * Sends results and events to the page, on the main thread, by calling the page bridge
 * (window.XuntongJSBridge): handleMessageFromXT(callbackId, result) for the answer to a call and
 * handleEventFromXT(name, data) for an event.
 */
public class JsResultDispatcher {

    private static final JsResultDispatcher INSTANCE = new JsResultDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JsResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void sendResult(JsContext jsContext, String appId, String callbackId, String result) {
        sendCallback(jsContext, appId, callbackId, result);
    }

    /**
     * Nothing is sent without a page or a callback id.
     */
    public void sendCallback(JsContext jsContext, String appId, String callbackId, String result) {
        if (jsContext == null || callbackId == null) {
            return;
        }
        post(jsContext, "javascript:window.XuntongJSBridge&&XuntongJSBridge.handleMessageFromXT("
                + JSONObject.quote(callbackId) + "," + (result == null ? "null" : result) + ")");
    }

    public void sendEvent(JsContext jsContext, String eventName, String data) {
        if (jsContext == null) {
            return;
        }
        post(jsContext, "javascript:window.XuntongJSBridge&&XuntongJSBridge.handleEventFromXT("
                + JSONObject.quote(eventName) + "," + (data == null ? "null" : data) + ")");
    }

    private void post(final JsContext jsContext, final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            jsContext.loadUrl(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    jsContext.loadUrl(script);
                }
            });
        }
    }
}
