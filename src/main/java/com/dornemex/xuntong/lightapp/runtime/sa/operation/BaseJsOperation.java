package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AppInfo;

/**
 * The JS operations written against the older form of {@link BaseJsOperation2}: they call
 * super.execute first, which keeps the request and callback, and read the light app's id.
 */
public abstract class BaseJsOperation extends BaseJsOperation2 {

    public BaseJsOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        this.request = request;
        this.callback = callback;
    }

    /**
     * The id of the light app the operation runs for, or null outside a light app.
     */
    public String getAppId() {
        AppInfo info = getAppInfo();
        return info == null ? null : info.getAppId();
    }
}
