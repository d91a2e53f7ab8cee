/*
 * Posts an empty JSON object to the isSpaceUser endpoint with a fixed appkey and a signature
 * header, and turns the plain-text reply into a Boolean.
 */
package com.galvonex.contact.cooperativespace.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config2.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkSpaceIsSpaceUserRequest extends PureJSONRequest<Boolean> {



    public LinkSpaceIsSpaceUserRequest(Response.ResponseCallback<Boolean> listener) {
        super(UrlUtils.buildUrl("api/linkspace/spaceUser/app/isSpaceUser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The appkey and signature headers are added onto whatever PureJSONRequest already
        // supplies.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    @Override
    protected Boolean parse(String body) throws ParseException {
        try {
            // True only for a body of exactly "Y"; every other text gives false, including lower
            // case or surrounding whitespace. A null body is wrapped as a ParseException.
            return body.equals("Y");

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
