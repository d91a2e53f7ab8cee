package com.dornemex.eas.eclite.support.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer of the older network layer, {"success", "errorCode", "error", "data"}: the
 * envelope is read here, the body by the subclass in {@link #decodeBody} (successful answers only).
 */
public class NetResponse extends BaseResponse {

    /**
     * Reads the answer's text; a broken answer becomes an error.
     */
    public void decode(String body) {
        try {
            JSONObject json = new JSONObject(body);
            success = json.optBoolean("success");
            errorCode = json.optInt("errorCode");
            error = json.has("error") ? json.optString("error") : json.optString("errorMessage", null);
            if (success) {
                decodeBody(json);
            }
        } catch (JSONException e) {
            setError(-1, "bad answer: " + e.getMessage());
        } catch (Exception e) {
            setError(-1, String.valueOf(e.getMessage()));
        }
    }

    protected void decodeBody(JSONObject json) throws Exception {
    }
}
