package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内勤签到（范围内 GPS、Wi-Fi 或离线补签）
 */
public class DAttendSignInRequest extends CheckinJsonRequest {
    private String recordId;
    private double latitude;
    private double longitude;
    private String ssid;
    private String bssid;
    private String photoIds;
    private String remark;
    private String token;
    private String configId;
    private String featureTemplateConfigIds;
    private String positionId;

    public DAttendSignInRequest(Response.ResponseCallback<JSONObject> callback) {
        super("attendance/clockin/signIn", callback);
    }

    /**
     * token 为离线签到凭证，为空表示在线签到
     */
    public void setParams(String recordId, double latitude, double longitude, String ssid, String bssid, String photoIds,
                          String remark, String token, String configId, String featureTemplateConfigIds, String positionId) {
        this.recordId = recordId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.ssid = ssid;
        this.bssid = bssid;
        this.photoIds = photoIds;
        this.remark = remark;
        this.token = token;
        this.configId = configId;
        this.featureTemplateConfigIds = featureTemplateConfigIds;
        this.positionId = positionId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("removeRecordId", recordId);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.putOpt("ssid", ssid);
        json.putOpt("bssid", bssid);
        json.putOpt("photoIds", photoIds);
        json.putOpt("remark", remark);
        json.putOpt("token", token);
        json.putOpt("configId", configId);
        json.putOpt("featureTemplateConfigIds", featureTemplateConfigIds);
        json.putOpt("positionId", positionId);
        return json.toString();
    }
}
