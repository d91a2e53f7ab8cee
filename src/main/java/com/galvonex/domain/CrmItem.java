package com.galvonex.domain;

import org.json.JSONObject;

/**
 * One CRM customer contact: its name, the light app that opens it and the URL parameter it takes.
 */
public class CrmItem {
    public String name;
    public String appId;
    public String urlParam;

    public CrmItem(JSONObject json) {
        name = json.optString("name");
        appId = json.optString("appId");
        urlParam = json.optString("urlParam");
    }
}
