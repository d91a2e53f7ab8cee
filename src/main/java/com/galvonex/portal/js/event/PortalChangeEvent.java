/*
 * Handles WORK_BENCH_PORTAL_CHANGE by turning PortalChangeData into JSON with a Gson that writes
 * null fields, then passing it to sendEvent under the same event.
 */
package com.galvonex.portal.js.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public class PortalChangeEvent extends JsEventHandler<PortalChangeData> {
    @Override
    public void handle(PortalChangeData data) {
        String json = GsonProvider.getSerializeNullsGson().toJson(data);
        sendEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, json);
    }
}
