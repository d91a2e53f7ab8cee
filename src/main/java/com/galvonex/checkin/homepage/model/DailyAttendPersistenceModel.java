package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 签到首页的本地存储：签到配置、打卡点、签到记录与离线签到，以 JSON 存放在 SharedPreferences 中
 */
public class DailyAttendPersistenceModel {
    private static final String PREFS = "daily_attend_store";
    private static final String KEY_CONFIG = "sign_config";
    private static final String KEY_POINTS = "points";
    private static final String KEY_SIGNS = "signs";
    private static final String KEY_OFFLINE = "offline_signs";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private boolean signListPending;
    private boolean pointListPending;

    public DailyAttendPersistenceModel(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public DASignConfigNetBean getCachedSignConfig() {
        String json = prefs.getString(KEY_CONFIG, null);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, DASignConfigNetBean.class);
    }

    public void saveSignConfig(DASignConfigNetBean config) {
        prefs.edit().putString(KEY_CONFIG, gson.toJson(config)).commit();
    }

    public List<PointBean> getPointList() {
        return readList(KEY_POINTS, new TypeToken<List<PointBean>>() {}.getType());
    }

    public synchronized void savePointList(List<PointBean> points) {
        pointListPending = true;
        prefs.edit().putString(KEY_POINTS, gson.toJson(points)).commit();
        pointListPending = false;
    }

    public boolean isPointListPending() {
        return pointListPending;
    }

    public boolean isSignListPending() {
        return signListPending;
    }

    public synchronized void saveSignList(List<DASignData> signs) {
        signListPending = true;
        List<DASignData> all = getSignDataList();
        all.addAll(signs);
        prefs.edit().putString(KEY_SIGNS, gson.toJson(all)).commit();
        signListPending = false;
    }

    /**
     * 保存一条签到成功的记录，同一 recordId 的旧记录被替换
     */
    public synchronized void save(DASignData data) {
        List<DASignData> all = getSignDataList();
        Iterator<DASignData> it = all.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().recordId, data.recordId)) it.remove();
        }
        all.add(data);
        prefs.edit().putString(KEY_SIGNS, gson.toJson(all)).commit();
    }

    public void clearSignList() {
        prefs.edit().remove(KEY_SIGNS).commit();
    }

    public synchronized void removeRecord(String recordId) {
        List<DASignData> all = getSignDataList();
        Iterator<DASignData> it = all.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().recordId, recordId)) it.remove();
        }
        prefs.edit().putString(KEY_SIGNS, gson.toJson(all)).commit();
    }

    /**
     * 本地签到记录（按时间升序）转为显示用的记录
     */
    public List<DASignFinalData> getSignRecords() {
        List<DASignFinalData> records = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (DASignData sign : getSignDataList()) {
            DASignFinalData record = new DASignFinalData();
            record.setRecordId(sign.recordId);
            record.setlTime(sign.time);
            record.setTime(sign.time > 0 ? format.format(new Date(sign.time)) : null);
            record.setType(sign.clockInType);
            record.setFeature(sign.feature);
            record.setFeatureDetail(sign.featureDetail);
            record.setPhotoIds(sign.photoIds);
            record.setPointId(sign.pointId);
            record.setPointIndex(sign.pointIndex);
            record.setPointType(sign.pointType);
            records.add(record);
        }
        for (DASignOfflineData offline : getOfflineList()) {
            DASignFinalData record = new DASignFinalData();
            record.setRecordId(offline.id);
            record.setlTime(offline.time);
            record.setTime(offline.time > 0 ? format.format(new Date(offline.time)) : null);
            record.setType(offline.clockInType);
            record.setFeature(offline.feature);
            record.setFeatureDetail(offline.featureDetail);
            record.setPhotoIds(offline.photoIds);
            record.setSignOffline(true);
            records.add(record);
        }
        return records;
    }

    private List<DASignData> getSignDataList() {
        return readList(KEY_SIGNS, new TypeToken<List<DASignData>>() {}.getType());
    }

    /**
     * 新增一条离线签到，id 为空时生成
     */
    public synchronized void insert(DASignOfflineData data) {
        if (TextUtils.isEmpty(data.id)) {
            data.id = UUID.randomUUID().toString();
        }
        List<DASignOfflineData> all = getOfflineList();
        all.add(data);
        prefs.edit().putString(KEY_OFFLINE, gson.toJson(all)).commit();
    }

    public List<DASignOfflineData> getOfflineList() {
        return readList(KEY_OFFLINE, new TypeToken<List<DASignOfflineData>>() {}.getType());
    }

    /**
     * 按离线记录 id 删除
     */
    public synchronized void removeOfflineRecord(String id) {
        List<DASignOfflineData> all = getOfflineList();
        Iterator<DASignOfflineData> it = all.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().id, id)) it.remove();
        }
        prefs.edit().putString(KEY_OFFLINE, gson.toJson(all)).commit();
    }

    private <E> List<E> readList(String key, java.lang.reflect.Type type) {
        String json = prefs.getString(key, null);
        List<E> list = TextUtils.isEmpty(json) ? null : gson.<List<E>>fromJson(json, type);
        return list != null ? list : new ArrayList<E>();
    }
}
