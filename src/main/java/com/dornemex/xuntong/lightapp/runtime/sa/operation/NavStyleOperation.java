package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.NavStyleListener;

/**
 * The page sets the title bar style ({mode}: 0 transparent, other values opaque).
 */
public class NavStyleOperation extends BaseJsOperation2 {

    public NavStyleOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        final NavStyleListener listener = findArg(NavStyleListener.class);
        if (listener == null) {
            callback.fail("not supported");
            return;
        }
        final int mode = request.getParams().optInt("mode", 1);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                listener.setStyle(mode);
            }
        });
    }
}
