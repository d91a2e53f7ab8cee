package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import org.json.JSONObject;

/**
 * Posted when a workbench card has changed; the JSON names the card ("myapp" for my apps).
 */
public class CloudWorkUpdateEvent {
    private final JSONObject jsonObject;

    public CloudWorkUpdateEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
