package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's work status, read from its JSON {"status", "emoji", "type"} (type "custom" for a
 * status the user wrote).
 */
public class StatusInfo {

    private String status = "";
    private String emoji = "";
    private String type = "";

    public StatusInfo() {
    }

    public StatusInfo(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            status = object.optString("status");
            emoji = object.optString("emoji");
            type = object.optString("type");
        } catch (JSONException ignored) {
            // not a status: stays empty
        }
    }

    public String getStatus() {
        return status;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getType() {
        return type;
    }
}
