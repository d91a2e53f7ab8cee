package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取已保存的考勤点位以便修改
 */
public class DAttendFindPoint4EditRequest extends PureJSONRequest<CheckPointInfo> {
    private String settingId;

    public DAttendFindPoint4EditRequest(Response.ResponseCallback<CheckPointInfo> callback) {
        super(UrlUtils.buildUrl("attendance/point/find4edit"), callback);
    }

    public void setParams(String settingId) {
        this.settingId = settingId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("attendanceSetId", settingId);
        return json.toString();
    }

    @Override
    protected CheckPointInfo parse(String result) throws ParseException {
        try {
            return result == null ? null : new Gson().fromJson(result, CheckPointInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
