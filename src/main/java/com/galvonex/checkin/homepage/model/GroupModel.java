package com.galvonex.checkin.homepage.model;

import android.support.annotation.Nullable;

import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤组的管理（服务端）：组列表、组名、组详情、新增/修改/删除组、组设置
 */
public class GroupModel {
    private final GroupModelCallback callback;
    private final Gson gson = new Gson();

    public GroupModel(GroupModelCallback callback) {
        this.callback = callback;
    }

    public void loadGroupList(int pageNum, int pageSize) {
        JSONObject body = new JSONObject();
        try {
            body.put("pageNum", pageNum).put("pageSize", pageSize);
        } catch (JSONException ignored) {
        }
        post("attendance/group/list", body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                List<SignGroupInfo> groups = data == null ? new ArrayList<SignGroupInfo>()
                        : gson.<List<SignGroupInfo>>fromJson(data.toString(), new TypeToken<List<SignGroupInfo>>() {}.getType());
                callback.onGroupList(result.optBoolean("success"), groups);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onGroupList(false, null);
            }
        });
    }

    /**
     * 全部考勤组的名称与类型
     */
    public void reloadGroups() {
        post("attendance/group/list", new JSONObject(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                List<String> names = new ArrayList<>();
                List<String> types = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject group = data.optJSONObject(i);
                    names.add(group.optString("groupName"));
                    types.add(group.optString("groupType"));
                }
                callback.onGroupNames(result.optBoolean("success"), names, types);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onGroupNames(false, null, null);
            }
        });
    }

    /**
     * 重新读取组详情
     */
    public void updateGroup(SignGroupInfo groupInfo) {
        post("attendance/group/detail", toJson(groupInfo), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                callback.onGroupDetail(result.optBoolean("success"), parseGroup(result));
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onGroupDetail(false, null);
            }
        });
    }

    /**
     * @param operate 0 新增，1 修改，2 删除
     */
    public void operateGroup(int operate, SignGroupInfo groupInfo) {
        JSONObject body = toJson(groupInfo);
        try {
            body.put("operate", operate);
        } catch (JSONException ignored) {
        }
        post("attendance/group/operate", body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                callback.onGroupInfo(result.optBoolean("success"), parseGroup(result));
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onGroupInfo(false, null);
            }
        });
    }

    public void saveSetup(final SignGroupSetupInfo setupInfo) {
        JSONObject body;
        try {
            body = new JSONObject(gson.toJson(setupInfo));
        } catch (JSONException e) {
            body = new JSONObject();
        }
        post("attendance/group/setup", body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (result.optBoolean("success")) {
                    callback.onSetupResult(true, setupInfo);
                } else {
                    callback.onSetupError(false, result.optString("error"));
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onSetupError(false, e.getMessage());
            }
        });
    }

    private JSONObject toJson(SignGroupInfo groupInfo) {
        try {
            return new JSONObject(gson.toJson(groupInfo));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private SignGroupInfo parseGroup(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        return data == null ? null : gson.fromJson(data.toString(), SignGroupInfo.class);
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

    public interface GroupModelCallback {
        void onSetupResult(boolean success, SignGroupSetupInfo setupInfo);

        void onSetupError(boolean success, String status);

        void onGroupNames(boolean success, @Nullable List<String> groupNames, @Nullable List<String> groupTypes);

        void onGroupDetail(boolean success, SignGroupInfo signGroupInfo);

        void onGroupInfo(boolean success, SignGroupInfo signGroupInfo);

        void onGroupList(boolean success, List<SignGroupInfo> list);
    }
}
