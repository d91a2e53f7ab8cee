package com.galvonex.checkin.util;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取离线签到凭证：服务端签发的 token 与服务端时间，离线签到补传时一并提交
 */
public class ClockTokenLoader {

    public static void fetchToken(final ClockTokenCallback callback) {
        PureJSONRequest<DAttendClockTokenBean> request = new PureJSONRequest<DAttendClockTokenBean>(
                UrlUtils.buildUrl("attendance/clockin/token"), new Response.ResponseCallback<DAttendClockTokenBean>() {
            @Override
            protected void onSuccess(DAttendClockTokenBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onFailure(e);
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("time", System.currentTimeMillis()).toString();
            }

            @Override
            protected DAttendClockTokenBean parse(String result) throws ParseException {
                try {
                    return result == null ? null : new Gson().fromJson(result, DAttendClockTokenBean.class);
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    public interface ClockTokenCallback {
        void onSuccess(DAttendClockTokenBean clockToken);

        void onFailure(NetworkException e);
    }
}
