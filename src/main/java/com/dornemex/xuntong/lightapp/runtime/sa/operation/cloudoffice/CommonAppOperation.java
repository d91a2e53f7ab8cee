package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.listener.AppListListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The page reports that it has loaded my common apps; the registered AppListListener is told.
 */
public class CommonAppOperation extends BaseJsOperation2 {

    public CommonAppOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        AppListListener listener = findArg(AppListListener.class);
        if (listener != null) {
            listener.onAppListLoaded();
        }
        callback.setSuccess(true);
    }
}
