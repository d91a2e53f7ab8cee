package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * The page names its customer-service link ({uri}); the host shows the service button for it.
 * Fails when the host has its own service setup or no listener.
 */
public class KefuOperation extends BaseJsOperation2 {

    public KefuOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        final KefuListener listener = findArg(KefuListener.class);
        final String uri = request.getParams().optString("uri");
        if (listener == null) {
            callback.fail("not supported");
            return;
        }
        callback.setAsync(true);
        final JsCallback reply = callback;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (listener.setKefuUri(uri)) {
                    reply.success(null);
                } else {
                    reply.onFail("customer service already set");
                }
            }
        });
    }

    public interface KefuListener {
        boolean setKefuUri(String uri);
    }
}
