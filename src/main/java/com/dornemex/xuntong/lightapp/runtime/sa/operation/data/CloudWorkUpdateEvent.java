package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Posted when a workbench card has changed; the JSON names the card ("myapp" for my apps).
 */
public class CloudWorkUpdateEvent implements IProguardKeeper {
    private final JSONObject jsonObject;

    public CloudWorkUpdateEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
