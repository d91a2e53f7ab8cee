package com.galvonex.contact.domain;

import org.json.JSONObject;

/**
 * A cooperative space I belong to.
 */
public class SpaceInfo {
    private String spaceId;
    private String spaceName;
    private String logo;

    public SpaceInfo(JSONObject json) {
        spaceId = json.optString("spaceId");
        spaceName = json.optString("spaceName");
        logo = json.optString("logo");
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getLogo() {
        return logo;
    }
}
