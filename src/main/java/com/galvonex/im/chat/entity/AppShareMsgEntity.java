package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A share from a light app or a web page (type 7): title, app, thumbnail and the link it opens.
 * customStyle 1 and 2 are the two card layouts with primary and secondary text.
 */
public class AppShareMsgEntity extends RecMessageItem {

    public String title;
    public String appName;
    public String lightAppId;
    public String thumbUrl;
    public String webpageUrl;
    public String contentUrl;
    public String primaryContent;
    public String appParamContent;
    public int customStyle;

    public AppShareMsgEntity() {
    }

    public AppShareMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }

    public void parseParam() {
        if (paramJson == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            title = json.optString("title");
            appName = json.optString("appName");
            lightAppId = json.optString("lightAppId", json.optString("appId"));
            thumbUrl = json.optString("thumbUrl");
            webpageUrl = json.optString("webpageUrl");
            contentUrl = json.optString("contentUrl", null);
            primaryContent = json.optString("primaryContent");
            appParamContent = json.optString("content");
            customStyle = json.optInt("customStyle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
