package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one JS call (a JSON object, empty when the page sent none) and the id its
 * result goes back under.
 */
public class JsRequest {

    private JSONObject params = new JSONObject();
    private String callbackId;

    /**
     * Throws when the text is not a JSON object.
     */
    public void parse(String jsonData) throws JSONException {
        params = TextUtils.isEmpty(jsonData) ? new JSONObject() : new JSONObject(jsonData);
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getJsonData() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
