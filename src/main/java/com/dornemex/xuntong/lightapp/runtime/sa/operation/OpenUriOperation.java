/*
 * Opens an in-app route given by the page's "uri" parameter through Router and answers the page
 * with success or failure. The callback is kept open, and the route is opened on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;

/**
 *跳转
 */

public class OpenUriOperation extends BaseJsOperation2 {
    public OpenUriOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * The route answers at once when the URI has no target; otherwise the page is answered as soon
     * as the screen is started.
     */
    @Override
    public void execute(final JsRequest req, JsCallback callback) throws Exception {
        this.callback.setKeepCallback(true);
        // Only the presence of the key is checked: an empty value passes and is opened as "".
        if (req.getParams() != null && req.getParams().has("uri")) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Starts as true, so the answer is success unless the router callback runs
                    // with false before the check below. A callback that arrives later changes
                    // nothing.
                    final boolean[] started = {true};
                    Router.open(mActivity, req.getParams().optString("uri", ""))
                            .setCallback(new RouterCallback() {
                                @Override
                                public void onResult(boolean success, Object attachData) {
                                    started[0] = success;
                                }
                            });
                    if (started[0]) {
                        OpenUriOperation.this.callback.success(null);
                    } else {
                        OpenUriOperation.this.callback.onFail("");
                    }
                }
            });
        } else {
            // Missing params or a missing "uri" key fails the call with the js_bridge_2 text.
            this.callback.onFail(CollectionUtils2.getResString(R.string.js_bridge_2));
        }
    }
}
