package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks the server for a one-time ticket that proves the signed-in user to a light app (appid).
 */
public class TicketRequest extends NetRequest {

    private String appid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(0, "openauth2/api/appAuth2");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("appid", appid).build();
    }
}
