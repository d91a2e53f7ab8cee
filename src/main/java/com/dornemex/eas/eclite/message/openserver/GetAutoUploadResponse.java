package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * My screenshot sending settings: "1" sends automatically, "1" only on Wi-Fi.
 */
public class GetAutoUploadResponse extends NetResponse {
    private boolean autoUpload;
    private boolean autoUploadInWifi;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            autoUpload = "1".equals(data.optString("autoUpload"));
            autoUploadInWifi = "1".equals(data.optString("autoUploadInWifi"));
        }
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public boolean isAutoUploadInWifi() {
        return autoUploadInWifi;
    }
}
