/*
 * Fetches portal order info for the current Me's open_eid, sent as the eid param, and reads the
 * JSON reply into a PortalCtoModel with a plain Gson.
 */
package com.galvonex.portal.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class PortalInfoRequest extends Request<PortalCtoModel> {

    public PortalInfoRequest(Response.ResponseCallback<PortalCtoModel> responseCallback) {
        super(1, UrlUtils.buildUrl("/cloudportal/portalOrderRest/getPortalOrderInfoByEid"),
                responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Me is read when the params are built, not when the request is constructed.
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected PortalCtoModel parse(String response) throws ParseException {
        // Any Gson failure is wrapped in ParseException, so the network layer sees one error type.
        try {
            return new Gson().fromJson(response, PortalCtoModel.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
