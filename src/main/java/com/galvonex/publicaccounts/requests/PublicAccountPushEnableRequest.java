/*
 * Sends action and pid as a JSON body to the rejectMsgPidByUser endpoint; callers set both public
 * fields before the request runs, and the reply is ignored.
 */
package com.galvonex.publicaccounts.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountPushEnableRequest extends PureJSONRequest<Void> {

    public PublicAccountPushEnableRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/pubacct/rejectMsgPidByUser.action"), null);
    }

    public String action;
    public String pid;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so a field left unset is dropped from the body rather than
        // sent as null.
        jsonObject.putOpt("action", action)
                .putOpt("pid", pid);
        AppLog.w("asos", "PublicAccountPushEnableRequest getPureJSON :" + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
