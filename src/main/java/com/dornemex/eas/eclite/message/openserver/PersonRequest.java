package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONArray;

/**
 * Asks the server for the people with the given ids (comma separated).
 */
public class PersonRequest extends NetRequest {

    private String personId;
    private String token;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(0, "openaccess/user/getPersonInfos");
    }

    @Override
    public NetParam[] getParams() {
        JSONArray ids = new JSONArray();
        if (!TextUtils.isEmpty(personId)) {
            for (String id : personId.split(",")) {
                ids.put(id.trim());
            }
        }
        return NetParam.add("ids", ids.toString()).add("openToken", token).build();
    }
}
