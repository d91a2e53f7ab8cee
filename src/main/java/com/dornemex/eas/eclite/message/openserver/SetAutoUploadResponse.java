package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to storing the screenshot sending settings; only its success counts.
 */
public class SetAutoUploadResponse extends NetResponse {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
