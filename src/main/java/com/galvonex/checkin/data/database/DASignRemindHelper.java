package com.galvonex.checkin.data.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地保存的签到提醒，以 JSON 存放在 SharedPreferences 中；同一 id 的提醒只保留最新的一条
 */
public class DASignRemindHelper {
    private static final String PREFS = "daily_attend_remind";
    private static final String KEY = "reminders";
    private static final DASignRemindHelper INSTANCE = new DASignRemindHelper();

    private final Gson gson = new Gson();

    public static DASignRemindHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<SignRemindNewInfo> queryAll() {
        String json = prefs().getString(KEY, null);
        List<SignRemindNewInfo> list = TextUtils.isEmpty(json) ? null
                : gson.<List<SignRemindNewInfo>>fromJson(json, new TypeToken<List<SignRemindNewInfo>>() {}.getType());
        return list != null ? list : new ArrayList<SignRemindNewInfo>();
    }

    public synchronized void deleteAll() {
        prefs().edit().remove(KEY).commit();
    }

    public synchronized void bulkInsert(List<SignRemindNewInfo> infos) {
        List<SignRemindNewInfo> all = queryAll();
        for (SignRemindNewInfo info : infos) {
            removeById(all, info.getId());
            all.add(info);
        }
        prefs().edit().putString(KEY, gson.toJson(all)).commit();
    }

    public synchronized void bulkInsert(SignRemindNewInfo info) {
        List<SignRemindNewInfo> one = new ArrayList<>();
        one.add(info);
        bulkInsert(one);
    }

    public synchronized void delete(SignRemindNewInfo info) {
        List<SignRemindNewInfo> all = queryAll();
        removeById(all, info.getId());
        prefs().edit().putString(KEY, gson.toJson(all)).commit();
    }

    private static void removeById(List<SignRemindNewInfo> list, String id) {
        Iterator<SignRemindNewInfo> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getId(), id)) it.remove();
        }
    }
}
