package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the profiles of the persons whose ids are given as a JSON array.
 */
public class GetPersonInfoRequest extends Request<List<PersonInfo>> {
    private String openToken;
    private String ids;

    public GetPersonInfoRequest(Response.Listener<List<PersonInfo>> listener) {
        super(1, UrlUtils.buildUrl("openaccess/user/getPersonInfos"), listener);
    }

    public void setParams(String openToken, String ids) {
        this.openToken = openToken;
        this.ids = ids;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openToken", openToken);
        params.put("ids", ids);
        return params;
    }

    @Override
    protected List<PersonInfo> parse(String response) throws ParseException {
        try {
            JSONArray array = new JSONObject(response).optJSONArray("persons");
            List<PersonInfo> persons = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                persons.add(new PersonInfo(array.getJSONObject(i)));
            }
            return persons;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
