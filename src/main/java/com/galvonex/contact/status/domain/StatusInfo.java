package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's work status, read from its JSON {"status", "emoji", "type"}.
 */
public class StatusInfo {

    private String status = "";
    private String emoji = "";
    private int type;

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
            type = object.optInt("type");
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

    public int getType() {
        return type;
    }
}
