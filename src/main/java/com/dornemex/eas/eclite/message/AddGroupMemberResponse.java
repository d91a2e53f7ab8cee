package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to adding group members; only its success counts.
 */
public class AddGroupMemberResponse extends NetResponse {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
