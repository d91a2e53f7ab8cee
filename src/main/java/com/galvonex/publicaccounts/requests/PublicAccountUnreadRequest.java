/*
 * Asks whether the account in publicId has unread items: it posts publicId as a JSON body and
 * reads the hasUnread flag from the reply.
 */
package com.galvonex.publicaccounts.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {
    public PublicAccountUnreadRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/public/groupListCount.action"), null);
    }

    public String publicId;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("publicId", publicId);
        AppLog.w("asos", "PublicAccountUnreadRequest getPureJSON :" + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    protected Boolean parse(String response) throws ParseException {
        try {
            // A missing hasUnread, or a reply that is not JSON, gives false instead of a
            // ParseException, so errors look the same as having nothing unread.
            return new JSONObject(response).optBoolean("hasUnread", false);
        } catch (Exception e) {
            return false;
        }
    }
}
