package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

/**
 * A person's profile as the server returns it: names, photo and company name.
 */
public class PersonInfo {
    public String id;
    public String name;
    public String userName;
    public String photoUrl;
    public String eName;

    public PersonInfo(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        userName = json.optString("userName");
        photoUrl = json.optString("photoUrl");
        eName = json.optString("eName");
    }
}
