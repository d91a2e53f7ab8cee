package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日签到记录与打卡点
 */
public class DAttendSignListRequest extends PureJSONRequest<JSONObject> {

    public DAttendSignListRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("attendance/clockin/signList"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", System.currentTimeMillis());
        return json.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
