package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a group's avatar to an uploaded file (an empty file id restores the default). The answer carries
 * the new headerUrl.
 */
public class UpdateGroupHeaderRequest extends PureJSONRequest<JSONObject> {
    private final String groupId;
    private final String fileId;

    public UpdateGroupHeaderRequest(String groupId, String fileId, Response.Listener<JSONObject> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/updateGroupHeader.action"), listener);
        this.groupId = groupId;
        this.fileId = fileId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("fileId", fileId).toString();
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
