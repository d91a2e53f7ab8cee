package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.CloudOfficeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The workbench page folds ({"fold":true}) or unfolds its header; the registered CloudOfficeCallback is told.
 */
public class CloudOfficeFoldOperation extends BaseJsOperation2 {

    public CloudOfficeFoldOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        CloudOfficeCallback officeCallback = findArg(CloudOfficeCallback.class);
        if (officeCallback != null) {
            if (request.getParams() != null && request.getParams().optBoolean("fold")) {
                officeCallback.onFold();
            } else {
                officeCallback.onUnfold();
            }
        }
        callback.setSuccess(true);
    }
}
