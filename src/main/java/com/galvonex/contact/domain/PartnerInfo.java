package com.galvonex.contact.domain;

import org.json.JSONObject;

/**
 * A partner enterprise of a cooperative space, with how many of its people are in the space.
 */
public class PartnerInfo {
    private String partnerId;
    private String partnerName;
    private int userCount;

    public PartnerInfo(JSONObject json) {
        partnerId = json.optString("partnerId");
        partnerName = json.optString("partnerName");
        userCount = json.optInt("userCount");
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public int getUserCount() {
        return userCount;
    }
}
