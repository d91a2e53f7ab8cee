package com.galvonex.imsdk.mars.request.login;

import com.galvonex.imsdk.mars.annotation.MarsRoute;
import com.galvonex.imsdk.mars.request.base.BaseMarsRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server who is behind the session (userId, eId, deviceId); queued even before login succeeds.
 */
@MarsRoute(path = "/login_logic", retryCount = 2, needSession = false)
public class LoginLogicRequest extends BaseMarsRequest {
    private final String userId;
    private final String eId;
    private final String deviceId;

    public LoginLogicRequest(String userId, String eId, String deviceId) {
        super(new JSONObject(), new JSONObject());
        this.userId = userId;
        this.eId = eId;
        this.deviceId = deviceId;
    }

    @Override
    public void fillParams(JSONObject jsonObject) {
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("eId", eId);
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject responseObject) {
    }

    @Override
    public void onFinish(int errType, int errCode) {
        finish(errCode);
    }
}
