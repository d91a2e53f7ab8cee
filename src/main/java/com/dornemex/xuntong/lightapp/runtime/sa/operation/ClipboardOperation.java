/*
 * Reads or writes clipboard text on the UI thread for a page request, depending on the "type"
 * parameter ("getString" or "setString"). The callback is kept open when the request starts and is
 * closed by complete() at the end of the posted task, on every path including the error ones.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *读写剪贴板
 */

public class ClipboardOperation extends BaseJsOperation2 {


    public ClipboardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final JsRequest req, final JsCallback callback) throws Exception {
        // Kept open because the answer is sent later, from the task posted to the UI thread.
        callback.setKeepCallback(true);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                JSONObject params = req.getParams();
                if (params != null) {
                    JSONObject result = new JSONObject();
                    String type = params.optString("type");
                    String str = params.optString("string", "");

                    // Type names must match exactly, including case; any other value falls through
                    // to the error branch.
                    if ("getString".equals(type)) {
                        try {
                            String value = CollectionUtils2.getClipboardText(mActivity);
                            // The text is URL-encoded as UTF-8, so "a b&c" is returned as
                            // "a%20b%26c". Empty or null text is passed through without encoding.
                            String encode = !TextUtils.isEmpty(value) ? URLEncoder.encode(value, "UTF-8").replace("+", "%20") : value;
                            result.put("string", encode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If encoding or put throws, the page still gets success, only without a
                        // "string" field.
                        callback.successWithResult(result);
                    } else if ("setString".equals(type)) {
                        // The page sends the text URL-encoded; text that is not (such as
                        // "100% sure") is kept as given. A missing "string" parameter writes an
                        // empty string to the clipboard.
                        String text = str;
                        try {
                            text = URLDecoder.decode(str, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CollectionUtils2.setClipboardText(mActivity, text);
                        callback.successWithResult(result);
                    } else {
                        // Failure is only marked here; the answer is sent by the complete() call
                        // that ends the task.
                        callback.setSuccess(false);
                        callback.setError(CollectionUtils2.getResString(R.string.js_bridge_2));
                    }
                } else {
                    callback.setSuccess(false);
                    callback.setError(CollectionUtils2.getResString(R.string.js_bridge_2));
                }
                callback.complete();
            }
        });
    }
}
