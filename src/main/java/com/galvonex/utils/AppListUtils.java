package com.galvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.chat.event.AppListRequestEvent;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps of chats' + panels: the default apps of each chat type (kept in preferences), the app
 * list of each group (kept in GroupAppListCacheItem), both fetched from the server, and the
 * group-manage menu.
 */
public class AppListUtils {

    private static final String PREFS = "group_apps";

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The default apps stored for the given chat types, in that order.
     */
    public static List<GroupAppInfo> getAppList(String... groupTypes) {
        List<GroupAppInfo> list = new ArrayList<>();
        for (String groupType : groupTypes) {
            list.addAll(parseAppList(prefs().getString("default_" + groupType, null)));
        }
        return list;
    }

    public static List<GroupAppInfo> getDefaultGroupApps(String groupType, String userId) {
        return getAppList(groupType);
    }

    /**
     * The apps of groups of type 3, which cannot change their apps.
     */
    public static List<GroupAppInfo> getFixedGroupApps() {
        return getAppList("3");
    }

    public static void markAppsLoaded(boolean loaded) {
        prefs().edit().putBoolean("loaded", loaded).apply();
    }

    public static List<GroupAppInfo> parseAppList(String json) {
        if (json == null || json.length() == 0) {
            return new ArrayList<>();
        }
        List<GroupAppInfo> list = new Gson().fromJson(json, new TypeToken<List<GroupAppInfo>>() {
        }.getType());
        return list == null ? new ArrayList<GroupAppInfo>() : list;
    }

    /**
     * Fetches the default apps of the chat types; unless forced, only when none are stored yet.
     * With notify the open chat is asked to reload its apps afterwards.
     */
    public static void refreshApps(boolean force, final boolean notify) {
        if (!force && prefs().getBoolean("loaded", false)) {
            return;
        }
        for (final String groupType : Arrays.asList("1", "2", "3")) {
            NetworkManager.getInstance().enqueue(new AppsRequest(null, groupType, null, new Response.Callback<String>() {
                @Override
                protected void onSuccess(String json) {
                    prefs().edit().putString("default_" + groupType, json).apply();
                    markAppsLoaded(true);
                    if (notify) {
                        EventBus.post(new AppListRequestEvent());
                    }
                }
            }));
        }
    }

    /**
     * Fetches the group's apps and stores them with the list's update time. Runs off the main
     * thread.
     */
    public static void refreshGroupAppCache(String groupId, String updateTime, String groupType, String userId) {
        Response<String> response = NetworkManager.getInstance().execute(new AppsRequest(groupId, groupType, userId, null));
        if (response.isSuccess()) {
            GroupAppListCacheItem.save(groupId, updateTime, response.getResult());
        }
    }

    /**
     * The menu of the group-manage app (id 10541) for the group.
     */
    public static XtMenu getGroupManageMenu(String groupId, String groupType, String targetId) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", "");
            json.put("appid", "10541");
            json.put("url", UrlUtils.buildUrl("xuntong/ecLite/convers/groupManage.action") + "?groupId=" + groupId
                    + "&groupType=" + groupType + "&targetId=" + (targetId == null ? "" : targetId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return XtMenu.parse(json);
    }

    /**
     * data is the JSON list of apps.
     */
    private static class AppsRequest extends PureJSONRequest<String> {

        private final String groupId;
        private final String groupType;
        private final String userId;

        AppsRequest(String groupId, String groupType, String userId, Response.Listener<String> listener) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/groupApps.action"), listener);
            this.groupId = groupId;
            this.groupType = groupType;
            this.userId = userId;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("groupId", groupId).put("groupType", groupType).put("userId", userId).toString();
        }

        @Override
        protected String parse(String data) {
            return data == null ? "[]" : data;
        }
    }
}
