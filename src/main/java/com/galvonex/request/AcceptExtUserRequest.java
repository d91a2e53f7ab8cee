package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Accepts an outside person's friend application.
 */
public class AcceptExtUserRequest extends Request<Void> {
    private String userId;

    public AcceptExtUserRequest(Response.Listener<Void> listener) {
        super(POST, UrlUtils.buildUrl("openaccess/extcontact/accept"), listener);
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
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
