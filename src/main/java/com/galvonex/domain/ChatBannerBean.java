package com.galvonex.domain;

import org.json.JSONObject;

/**
 * A group dynamic shown over the chat: the announcement (NOTICE) or a workflow item (WORKFLOW). Its param carries the link it opens.
 */
public class ChatBannerBean {

    private String dynamicType;
    private String title;
    private String content;
    private String sourceId;
    private boolean deleted;
    private String param;
    private String webpageUrl;
    private String lightAppId;

    public String getDynamicType() {
        return dynamicType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public void parseParam() {
        if (param == null || param.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            webpageUrl = json.optString("webpageUrl");
            lightAppId = json.optString("lightAppId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
