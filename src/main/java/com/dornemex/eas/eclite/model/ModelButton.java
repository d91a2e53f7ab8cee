package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

/**
 * A button under a public-account news card: it opens url, or sends event back to the account.
 */
public class ModelButton {

    private String title;
    private String url;
    private String appid;
    private String event;

    public ModelButton(JSONObject json) {
        title = json.optString("title");
        url = json.optString("url");
        appid = json.optString("appid");
        event = json.optString("event");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getEvent() {
        return event;
    }
}
