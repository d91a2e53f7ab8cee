package com.dornemex.xuntong.lightapp.runtime.sa.operation.layout;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.listener.WebPaddingProvider;

import org.json.JSONObject;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The page asks for its top padding; answered from the registered WebPaddingProvider as {"paddingTop": dp}.
 */
public class PaddingOperation extends BaseJsOperation2 {

    public PaddingOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        WebPaddingProvider provider = findArg(WebPaddingProvider.class);
        JSONObject result = new JSONObject();
        result.put("paddingTop", provider != null ? provider.getPaddingTop() : 0);
        callback.successWithResult(result);
    }
}
