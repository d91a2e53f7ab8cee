package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * The page leaves data ({data}) that the host hands back when the light app closes.
 */
public class LightAppCallbackOperation extends BaseJsOperation2 {

    public LightAppCallbackOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        CallbackListener listener = findArg(CallbackListener.class);
        if (listener == null) {
            callback.fail("not supported");
            return;
        }
        listener.setCallbackData(request.getParams().optString("data"));
    }

    public interface CallbackListener {
        void setCallbackData(String data);
    }
}
