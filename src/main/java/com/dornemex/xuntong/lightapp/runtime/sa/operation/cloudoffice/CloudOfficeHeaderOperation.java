package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.CloudOfficeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The workbench page shows ({"show":true}) or hides its header: an unfold or a fold for the registered CloudOfficeCallback.
 */
public class CloudOfficeHeaderOperation extends BaseJsOperation2 {

    public CloudOfficeHeaderOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        CloudOfficeCallback officeCallback = findArg(CloudOfficeCallback.class);
        if (officeCallback != null) {
            if (request.getParams() != null && request.getParams().optBoolean("show", true)) {
                officeCallback.onUnfold();
            } else {
                officeCallback.onFold();
            }
        }
        callback.setSuccess(true);
    }
}
