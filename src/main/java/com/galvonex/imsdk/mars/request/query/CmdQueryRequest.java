/*
 * Builds a "query" request for one cmd, adding lastUpdateTime when it is given. It is queued with
 * query priority. The response body is not read, and only the error code is passed to finish.
 */
package com.galvonex.imsdk.mars.request.query;

import android.text.TextUtils;

import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.imsdk.mars.request.base.BaseMarsRequest;

import org.json.JSONException;
import org.json.JSONObject;

@MarsRoute(host = "", path = "", retryCount = 2, needSession = false, sendOnly = true)
public class CmdQueryRequest extends BaseMarsRequest {
    private String cmd;
    private String lastUpdateTime;

    public CmdQueryRequest(String cmd, String lastUpdateTime) {
        super(new JSONObject(), new JSONObject());
        this.priority = PRIORITY_QUERY;
        this.properties.putBoolean("send_only",false);
        this.cmd = cmd;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void fillParams(JSONObject jsonObject) {
        try {
            jsonObject.put("cmd", this.cmd);
            jsonObject.put("type", "query");
            // lastUpdateTime is left out when it is null or empty, so the query is not limited by
            // time.
            if(!TextUtils.isEmpty(lastUpdateTime)){
                jsonObject.put("lastUpdateTime", this.lastUpdateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject responseObject) {

    }

    /**
     * Completes the request with just the error code. The error type and any response body are not
     * used.
     */
    @Override
    public void onFinish(int errType, int errCode) {
        finish(errCode);
    }
}
