package com.galvonex.appcenter.requests;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one light app's info (name, urls, offline package) by app id; the data part is a
 * PortalModel.
 */
public class GetAppInfoRequest extends Request<PortalModel> {

    private final String appId;

    public GetAppInfoRequest(String appId, Response.Listener<PortalModel> listener) {
        super(POST, UrlUtils.buildUrl("/appcenter/rest/app/getAppInfo"), listener);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        return params;
    }

    @Override
    protected PortalModel parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, PortalModel.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
