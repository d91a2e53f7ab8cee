package com.dornemex.eas.eclite.model.parser;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.json.JSONObject;

/**
 * Reads a person as the open APIs return it.
 */
public class PersonParser {

    public static PersonDetail json2PersonDetail(JSONObject json) {
        PersonDetail detail = new PersonDetail();
        detail.id = json.optString("id");
        detail.oid = json.optString("oid");
        detail.wbUserId = json.optString("wbUserId");
        detail.name = json.optString("name");
        detail.photoUrl = json.optString("photoUrl");
        detail.jobTitle = json.optString("jobTitle");
        detail.defaultPhone = json.optString("defaultPhone");
        detail.status = json.optInt("status");
        return detail;
    }
}
