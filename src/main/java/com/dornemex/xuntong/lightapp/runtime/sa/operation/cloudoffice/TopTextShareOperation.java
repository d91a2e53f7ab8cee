package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TopTextShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

import org.json.JSONArray;
import org.json.JSONObject;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;

/**
 * The page asks to share its top text ({"text":[...], "imageUrl", "defaultImageUrl"}); the registered TopTextShareCallback gets it.
 */
public class TopTextShareOperation extends BaseJsOperation2 {

    public TopTextShareOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest request, JsCallback callback) throws Exception {
        final TopTextShareCallback shareCallback = findArg(TopTextShareCallback.class);
        JSONObject params = request.getParams();
        if (shareCallback != null && params != null) {
            final TopTextShareData data = new TopTextShareData();
            JSONArray lines = params.optJSONArray("text");
            if (lines != null) {
                data.text = new String[lines.length()];
                for (int i = 0; i < lines.length(); i++) {
                    data.text[i] = lines.optString(i);
                }
            }
            data.imageUrl = params.optString("imageUrl", null);
            data.defaultImageUrl = params.optString("defaultImageUrl", null);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    shareCallback.onShare(data);
                }
            });
        }
        callback.setSuccess(true);
    }
}
