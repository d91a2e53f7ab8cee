/*
 * Handles the setPortalList bridge call: it needs a PortalOperationListener, binds the whole
 * request params to a SetPortalListData through Gson, and in the UI runnable hands that to the
 * listener before it reports success.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.renhe.yzj.R;

public class SetPortalListOperation extends BaseJsOperation2 {

    public SetPortalListOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(final JsRequest jsRequest, final JsCallback callback) throws Exception {
        callback.setAsync(true);
        final PortalOperationListener listener = findArg(PortalOperationListener.class);
        if (listener == null) {
            throw new IllegalArgumentException(CollectionUtils2.format(R.string.not_support_use, "setPortalList"));
        }
        // The params object is turned back into a JSON string so Gson can bind items and selected;
        // if Gson throws a parse error, that error leaves execute as an exception.
        final SetPortalListData portalData = GsonProvider.getSerializeNullsGson()
                .fromJson(jsRequest.getParams().toString(), SetPortalListData.class);
        // A null result fails the call at once and returns, so the listener is not called.
        if (portalData == null) {
            callback.onFail(CollectionUtils2.getString(R.string.js_bridge_2));
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                listener.setPortalList(portalData);
                callback.success(null);
            }
        });
    }
}
