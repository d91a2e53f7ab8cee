package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.context.JsContext;

/**
 * Turns the payload of one kind of event into what the page receives. Registered with
 * JsEventDispatcher for its event; the dispatcher sets the page before calling handle.
 */
public abstract class JsEventHandler<T> {

    private JsContext jsContext;

    public void setJsContext(JsContext jsContext) {
        this.jsContext = jsContext;
    }

    public abstract void handle(T data);

    protected void sendEvent(JsEvent event, String json) {
        JsResultDispatcher.getInstance().sendEvent(jsContext, String.valueOf(event), json);
    }
}
