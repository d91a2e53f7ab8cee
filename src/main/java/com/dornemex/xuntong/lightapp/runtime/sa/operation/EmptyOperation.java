/*
 * A bridge operation whose execute does nothing: it sets no result and never touches the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 空操作
 */
public class EmptyOperation extends BaseJsOperation2 {

    public EmptyOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        // NOTE: 空操作
    }
}
