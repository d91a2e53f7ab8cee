package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存考勤点位，返回 success / data.attendanceSetId / errorMsg
 */
public class DAttendSavePointRequest extends CheckinJsonRequest {
    private String mainPoint;
    private String timeOfDay;
    private String subPoints;
    private String clockInSectionTimes;

    public DAttendSavePointRequest(Response.ResponseCallback<JSONObject> callback) {
        super("attendance/point/save", callback);
    }

    /**
     * @param mainPoint "name|address|remark|lng|lat|offset"
     * @param timeOfDay "上班开始|上班结束|下班开始|下班结束"
     * @param subPoints 子点位 JSON
     */
    public void setParams(String mainPoint, String timeOfDay, String subPoints, String clockInSectionTimes) {
        this.mainPoint = mainPoint;
        this.timeOfDay = timeOfDay;
        this.subPoints = subPoints;
        this.clockInSectionTimes = clockInSectionTimes;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("mainPoint", mainPoint);
        json.putOpt("timeOfDay", timeOfDay);
        json.putOpt("subPoints", subPoints);
        json.putOpt("clockInSectionTimes", clockInSectionTimes);
        return json.toString();
    }
}
