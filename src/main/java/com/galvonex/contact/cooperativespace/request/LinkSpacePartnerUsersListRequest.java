/*
 * Posts a space, partner, page, size and user type to the userList endpoint and turns the reply's
 * "list" array into PersonDetail objects. The setters fill the body fields and must be called
 * before the request is queued, since getPureJSON reads the fields only when it builds the body.
 * Each parsed person gets a fixed status and has its roles joined onto its job title.
 */
package com.galvonex.contact.cooperativespace.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonParser;
import com.galvonex.config2.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkSpacePartnerUsersListRequest extends PureJSONRequest<List<PersonDetail>> {

    /**
     * Unset page and size go into the body as 0. Unset strings are left out of it, since
     * JSONObject.put with a null value stores no key.
     */
    private int size;
    private String userType;
    private String spaceId;
    private String partnerId;
    private int page;

    public LinkSpacePartnerUsersListRequest(Response.ResponseCallback<List<PersonDetail>> listener) {
        super(UrlUtils.buildUrl("api/linkspace/spaceUser/app/userList"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("spaceId", spaceId);
        object.put("partnerId", partnerId);
        object.put("page", page);
        object.put("size", size);
        object.put("userType", userType);
        return object.toString();
    }

    @Override
    protected List<PersonDetail> parse(String body) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray usersArray = jsonObject.optJSONArray("list");
            // A missing or empty "list" array returns null rather than an empty list, so callers
            // must check for null.
            List<PersonDetail> details = null;
            if (usersArray != null && usersArray.length() > 0) {
                details = new ArrayList<>();

                for (int i = 0; i < usersArray.length(); i++) {
                    JSONObject userObject = usersArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the result can be shorter
                    // than the array.
                    if (userObject != null) {
                        PersonDetail detail = PersonParser.json2PersonDetail(userObject);
                        detail.status = 3;

                        JSONArray rolesArray = userObject.optJSONArray("roles");
                        StringBuilder jobTitle = new StringBuilder();
                        jobTitle.append(detail.jobTitle);
                        // Roles are joined onto the job title with "\t\t|\t\t" between them. For
                        // example, title "Engineer" with roles ["Admin","Owner"] gives
                        // "Engineer\t\t|\t\tAdmin\t\t|\t\tOwner", while an empty title with the
                        // same roles gives "Admin\t\t|\t\tOwner".
                        if (rolesArray != null && rolesArray.length() > 0) {
                            for (int j = 0; j < rolesArray.length(); j++) {
                                // A separator goes before a role when a non-empty title precedes
                                // it or when it is not the first role, so an empty title never
                                // leaves a leading separator.
                                if (!TextUtils.isEmpty(detail.jobTitle) || j > 0) {
                                    jobTitle.append("\t\t|\t\t");
                                }

                                jobTitle.append(rolesArray.optString(j).toString());
                            }
                        }


                        detail.jobTitle = jobTitle.toString();

                        details.add(detail);
                    }
                }
            }

            return details;

        } catch (Exception e) {
            // Any failure, including malformed JSON or an error thrown by PersonParser, is wrapped
            // as a ParseException.
            throw new ParseException(e);
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
