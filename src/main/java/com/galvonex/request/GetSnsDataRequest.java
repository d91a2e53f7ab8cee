package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.sns.SnsData;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a user's social counts (energy, medals, red packets).
 */
public class GetSnsDataRequest extends Request<SnsData> {
    private String userId;

    public GetSnsDataRequest(Response.Listener<SnsData> listener) {
        super(1, UrlUtils.buildUrl("gateway/sns/user/getSnsData"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    @Override
    protected SnsData parse(String response) throws ParseException {
        try {
            return new SnsData(new JSONObject(response));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
