package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A shared smart document: its title and the name of the app that made it.
 */
public class SmartDocumentEntity extends RecMessageItem {

    public String title;
    public String appName;
    public String webpageUrl;

    public SmartDocumentEntity() {
    }

    public SmartDocumentEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
        if (paramJson != null) {
            try {
                JSONObject json = new JSONObject(paramJson);
                title = json.optString("title");
                appName = json.optString("appName");
                webpageUrl = json.optString("webpageUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
