package com.galvonex.pconline;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks which of the given people are signed in on a PC; the result maps person id to online.
 */
public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {

    private JSONArray persons;

    public PcOnlineRequest(Response.Listener<Map<String, Boolean>> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/pcOnline.action"), listener);
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("persons", persons).toString();
    }

    @Override
    protected Map<String, Boolean> parse(String data) throws ParseException {
        Map<String, Boolean> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optBoolean(key));
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return map;
    }
}
