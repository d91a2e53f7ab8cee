package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonParser;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to adding persons as contacts: the persons added.
 */
public class AddContactResponse extends NetResponse {
    public List<PersonDetail> resultData = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            resultData.add(PersonParser.json2PersonDetail(data.getJSONObject(i)));
        }
    }
}
