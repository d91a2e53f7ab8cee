package com.galvonex.checkin.repository;

import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 签到提醒的新增、修改与删除（服务端）
 */
public class RemindRepository {

    /**
     * @param operateType 0 新增，1 修改，2 删除
     */
    public static void submitRemind(final SignRemindNewInfo info, final int operateType, final RemindCallback callback) {
        final Gson gson = new Gson();
        CheckinJsonRequest request = new CheckinJsonRequest("attendance/remind/save",
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        JSONObject data = result.optJSONObject("data");
                        if (!result.optBoolean("success") || data == null) {
                            callback.onError(operateType, info, result.optString("error"));
                            return;
                        }
                        SignRemindNewInfo saved = gson.fromJson(data.toString(), SignRemindNewInfo.class);
                        callback.onSuccess(operateType, saved, null);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        callback.onError(operateType, info, e.getMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject(gson.toJson(info));
                json.put("operateType", operateType);
                return json.toString();
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    public interface RemindCallback {
        void onSuccess(int type, SignRemindNewInfo newInfo, List<SignRemindNewInfo> remindList);

        void onError(int type, SignRemindNewInfo newInfo, String msg);
    }
}
