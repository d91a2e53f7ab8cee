package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日签到记录与打卡点
 */
public class DAttendSignListRequest extends CheckinJsonRequest {

    public DAttendSignListRequest(Response.ResponseCallback<JSONObject> callback) {
        super("attendance/clockin/signList", callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", System.currentTimeMillis());
        return json.toString();
    }
}
