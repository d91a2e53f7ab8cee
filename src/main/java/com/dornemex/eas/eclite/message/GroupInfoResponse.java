package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The group of a GroupInfoRequest, from data.
 */
public class GroupInfoResponse extends NetResponse {

    private Group group;

    public Group getGroup() {
        return group;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            group = new Gson().fromJson(data.toString(), Group.class);
        }
    }
}
