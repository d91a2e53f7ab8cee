/*
 * Looks up persons by open ids. The request body is a JSON object with the current open token and
 * the ids string, posted to the persons-by-oids endpoint. Each element of the reply array is then
 * turned into a PersonDetail. ModuleRouteExecutor sends it through NetworkManager's observable
 * path.
 */
package com.galvonex.module;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonParser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubstitutionPersonInfoRequest extends PureJSONRequest<List<PersonDetail>> {

    private String openIds;

    public SubstitutionPersonInfoRequest(String openIds) {
        // Has no listener, because the caller observes the response instead of receiving a
        // callback.
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), null);
        this.openIds = openIds;
    }

    public SubstitutionPersonInfoRequest(String openIds, Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.buildUrl("openaccess/user/getPersonsByOids"), listener);
        this.openIds = openIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips an entry whose value is null, so a null token or ids string is left out of
        // the body rather than sent as null.
        jsonObject.putOpt("token", OpenTokenManager.getInstance().getOpenToken());
        jsonObject.putOpt("oids", openIds);
        return jsonObject.toString();
    }

    @Override
    protected List<PersonDetail> parse(String jsonBody) throws ParseException {
        List<PersonDetail> personDetails = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonBody);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element goes to PersonParser in order; an empty array gives an empty
                    // list.
                    personDetails.add(PersonParser.json2PersonDetail(
                            jsonArray.getJSONObject(i)));
                }
            }
            return personDetails;
        } catch (Exception e) {
            // Any failure, whether bad JSON or an exception from the parser, becomes a
            // ParseException.
            throw new ParseException(e);
        }
    }
}
