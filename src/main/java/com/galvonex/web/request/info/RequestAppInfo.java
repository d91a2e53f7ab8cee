package com.galvonex.web.request.info;

/**
 * Which app's customer-service setup to ask for, and of which kind ("1" = the light app's own
 * service account).
 */
public class RequestAppInfo {

    private final String appId;
    private final String type;

    public RequestAppInfo(String appId, String type) {
        this.appId = appId;
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public String getType() {
        return type;
    }
}
