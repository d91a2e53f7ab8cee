package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * Reply to a screenshot report; only its success counts.
 */
public class ReportResponse extends NetResponse {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
