/*
 * Switches the screen between landscape and portrait for a JS request. The base class
 * TypedJsOperation passes in an OrientationCallback, whose type comes from getDataType.
 * dispatchTyped reads "orientation" from the request, calls setLandscape on that object, and then
 * finishes the kept callback with the request's callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.renhe.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationOperation extends TypedJsOperation<OrientationOperation.OrientationCallback> {


    public OrientationOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    protected void dispatchTyped(JsRequest request, JsCallback callback, OrientationCallback signUpCallback) {
        // The callback stays open, and the success path ends it with finish().
        callback.setKeepCallback(true);
        JSONObject jsonObj = request.getJsonData();
        // Without JSON data it sets the failure and error text, then returns without calling
        // finish().
        if (jsonObj == null) {
            callback.setSuccess(false);
            callback.setError(CollectionUtils2.getString(R.string.analyse_params_error));
            return;
        }
        // The match ignores case. Any other value, including a missing key (where optString gives
        // ""), leaves the orientation unchanged but still reports success.
        if ("landscape".equalsIgnoreCase(jsonObj.optString("orientation"))) {
            signUpCallback.setLandscape(true);
        } else if ("portrait".equalsIgnoreCase(jsonObj.optString("orientation"))) {
            signUpCallback.setLandscape(false);
        }
        JSONObject o = new JSONObject();
        try {
            // The result only echoes the request's callback id back as "callBackId".
            o.put("callBackId", request.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.setResult(o);
        callback.finish();
    }

    @Override
    protected Class<OrientationCallback> getDataType() {
        return OrientationCallback.class;
    }

    public interface OrientationCallback {
        void setLandscape(boolean landscape);
    }
}
