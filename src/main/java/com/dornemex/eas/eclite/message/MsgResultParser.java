package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The answer of a message operation, which carries only success and error.
 */
public class MsgResultParser extends NetResponse {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
