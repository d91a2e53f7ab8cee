package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能考勤：上报当前位置，返回 errorCode 10004 自动上班签到、10006 自动下班签到
 */
public class DAttendLocationReportRequest extends CheckinJsonRequest {
    private double longitude;
    private double latitude;
    private boolean foreground;
    private String wifiName;

    public DAttendLocationReportRequest(Response.ResponseCallback<JSONObject> callback) {
        super("attendance/smart/report", callback);
    }

    public void setParams(double longitude, double latitude, boolean foreground, String wifiName) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.foreground = foreground;
        this.wifiName = wifiName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("longitude", longitude);
        json.put("latitude", latitude);
        json.put("isBind", foreground);
        json.putOpt("wifiName", wifiName);
        return json.toString();
    }
}
