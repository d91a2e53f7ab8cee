package com.galvonex.checkin.util;

import android.text.TextUtils;

import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到提醒的服务端数据：提醒列表、默认提醒与智能排班的工作日
 */
public class RemindRepository {

    /**
     * 拉取服务端保存的提醒
     */
    public static void loadRemoteReminders(final RemindCallback callback) {
        post("attendance/remind/list", new JSONObject(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                callback.onRemindResult(0, null, parseReminders(result.optJSONArray("data")));
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onRemindError(0, null, e.getMessage());
            }
        });
    }

    /**
     * 请服务端创建默认提醒，返回创建后的提醒列表
     */
    public static void syncReminders(final RemindCallback callback) {
        post("attendance/remind/default", new JSONObject(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                List<SignRemindNewInfo> reminders = parseReminders(result.optJSONArray("data"));
                callback.onRemindResult(0, reminders.isEmpty() ? null : reminders.get(0), reminders);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onRemindError(0, null, e.getMessage());
            }
        });
    }

    /**
     * 拉取智能排班的工作日（当天零点的时间戳）
     */
    public static void subscribeReminders(final RemindListener listener) {
        post("attendance/remind/workdays", new JSONObject(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                JSONArray days = result.optJSONArray("data");
                if (!result.optBoolean("success") || days == null) {
                    listener.onFetchError(result.optString("error"));
                    return;
                }
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < days.length(); i++) {
                    list.add(days.optLong(i));
                }
                listener.onCustomRemindersUpdated(list);
            }

            @Override
            protected void onFail(NetworkException e) {
                listener.onFetchError(e.getMessage());
            }
        });
    }

    /**
     * @return 列表中与 info 同 id 的提醒的位置，没有时为 -1
     */
    public static int indexOf(List<SignRemindNewInfo> list, SignRemindNewInfo info) {
        if (list != null && info != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getId(), info.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static List<SignRemindNewInfo> parseReminders(JSONArray array) {
        List<SignRemindNewInfo> list = array == null ? null : new Gson().<List<SignRemindNewInfo>>fromJson(
                array.toString(), new TypeToken<List<SignRemindNewInfo>>() {}.getType());
        return list != null ? list : new ArrayList<SignRemindNewInfo>();
    }

    private static void post(String path, final JSONObject body, Response.ResponseCallback<JSONObject> callback) {
        CheckinJsonRequest request = new CheckinJsonRequest(path, callback) {
            @Override
            public String getPureJSON() {
                return body.toString();
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    public interface RemindCallback {
        void onRemindError(int operateType, SignRemindNewInfo remindNewInfo, String errString);

        void onRemindResult(int operateType, SignRemindNewInfo remindNewInfo, List<SignRemindNewInfo> remindInfos);
    }

    public interface RemindListener {
        void onCustomRemindersUpdated(List<Long> reminders);

        void onFetchError(String errString);
    }
}
