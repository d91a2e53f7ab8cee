package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤异常申诉 / 反馈
 */
public class DAttendFeedbackRequest extends CheckinJsonRequest {
    private String type;
    private String content;
    private String checkinId;
    private String photoIds;

    public DAttendFeedbackRequest(Response.ResponseCallback<JSONObject> callback) {
        super("attendance/clockin/feedback", callback);
    }

    public void setParams(String type, String content, String checkinId, String photoIds) {
        this.type = type;
        this.content = content;
        this.checkinId = checkinId;
        this.photoIds = photoIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("type", type);
        json.putOpt("content", content);
        json.putOpt("checkinId", checkinId);
        json.putOpt("photoIds", photoIds);
        return json.toString();
    }
}
