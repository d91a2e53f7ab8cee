package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a PersonRequest, from data.persons.
 */
public class PersonResponse extends NetResponse {

    private List<PersonDetail> persons = new ArrayList<>();

    public List<PersonDetail> getPersons() {
        return persons;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("persons");
        if (array != null) {
            persons = new Gson().fromJson(array.toString(), new TypeToken<List<PersonDetail>>() {
            }.getType());
        }
    }
}
