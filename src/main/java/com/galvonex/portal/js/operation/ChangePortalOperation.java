/*
 * Handles the changePortal bridge call: it needs a PortalOperationListener among the operation's
 * arguments, reads portalId from the request params, and in the UI runnable hands that id to the
 * listener before it reports success.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.renhe.yzj.R;

public class ChangePortalOperation extends BaseJsOperation2 {

    public ChangePortalOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(final JsRequest jsRequest, final JsCallback callback) throws Exception {
        // Marked async because success is sent later from the main-thread runnable, not when
        // execute returns.
        callback.setAsync(true);
        // With no listener the call throws, before anything is scheduled, so no success reply is
        // sent.
        final PortalOperationListener listener = findArg(PortalOperationListener.class);
        if (listener == null) {
            throw new IllegalArgumentException(CollectionUtils2.format(R.string.not_support_use, "changePortal"));
        }
        // portalId is read here, on the calling thread, and captured by the runnable; nothing
        // checks that it is present.
        final String portalId = jsRequest.getParams().optString("portalId");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                listener.changePortal(portalId);
                callback.success(null);
            }
        });
    }
}
