package com.dornemex.xuntong.lightapp.runtime.sa.operation.page;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LoadedCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The page reports that it has loaded; the registered LoadedCallback is told.
 */
public class PageLoadedOperation extends BaseJsOperation2 {

    public PageLoadedOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        LoadedCallback loadedCallback = findArg(LoadedCallback.class);
        if (loadedCallback != null) {
            loadedCallback.onLoaded();
        }
        callback.setSuccess(true);
    }
}
