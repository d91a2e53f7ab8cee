/*
 * Handles a JavaScript request to enter fullscreen. TypedJsOperation supplies the typed data
 * object, this handler always calls setFullScreen(true) on it and then finishes the JS callback
 * with no result. getDataType tells the base class which type to supply.
 */
package com.galvonex.web.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TypedJsOperation;

public class FullScreenOperation extends TypedJsOperation<FullScreenOperation.FullScreenCallback> {

    public FullScreenOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void dispatchTyped(JsRequest request, JsCallback callback, final FullScreenCallback data) {
        data.setFullScreen(true);
        callback.finish();
    }

    @Override
    protected Class<FullScreenCallback> getDataType() {
        return FullScreenCallback.class;
    }

    public interface FullScreenCallback {
        void setFullScreen(boolean isFullScreen);
    }
}
