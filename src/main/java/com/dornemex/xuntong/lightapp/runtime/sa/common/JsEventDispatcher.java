package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends host events to the page. An event with a registered JsEventHandler goes through it;
 * any other is sent with its payload as JSON (null when there is none).
 */
public class JsEventDispatcher {

    private static final JsEventDispatcher INSTANCE = new JsEventDispatcher();

    private final Map<JsEvent, JsEventHandler> handlers = new HashMap<>();

    public static JsEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(JsEvent event, JsEventHandler handler) {
        handlers.put(event, handler);
    }

    @SuppressWarnings("unchecked")
    public void onEvent(HybridHost host, JsEvent event, Object payload) {
        JsEventHandler handler;
        synchronized (this) {
            handler = handlers.get(event);
        }
        if (handler != null) {
            handler.setJsContext(host);
            handler.handle(payload);
        } else {
            String json = payload == null ? null : GsonProvider.getSerializeNullsGson().toJson(payload);
            JsResultDispatcher.getInstance().sendEvent(host, String.valueOf(event), json);
        }
    }
}
