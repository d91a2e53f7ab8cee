/*
 * Handles the hidePortalHeader bridge call: it finds a PortalHeaderListener or throws if there is
 * none, then in the UI runnable calls setHeaderVisible(false) and reports success; the request
 * params are not read.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.renhe.yzj.R;

public class HidePortalHeaderOperation extends BaseJsOperation2 {

    public HidePortalHeaderOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(final JsRequest jsRequest, final JsCallback callback) throws Exception {
        // Async because the reply comes from the runnable after execute has returned.
        callback.setAsync(true);
        final PortalHeaderListener listener = findArg(PortalHeaderListener.class);
        if (listener == null) {
            throw new IllegalArgumentException(CollectionUtils2.format(R.string.not_support_use, "hidePortalHeader"));
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Success is sent only after the header change, so the page gets its answer once
                // the header is hidden.
                listener.setHeaderVisible(false);
                callback.success(null);
            }
        });
    }
}
