package com.dornemex.xuntong.lightapp.runtime.sa.model;

/**
 * The light app a JS call belongs to: its id and the url of the calling page.
 */
public class AppInfo {

    private final String appId;
    private final String url;

    public AppInfo(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }
}
