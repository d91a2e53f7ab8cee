/*
 * Fetches the sign-in list and point list from the server, keeps them in two synchronized
 * in-memory lists and writes them through DailyAttendPersistenceModel. getSignList chooses between
 * an immediate request and loadSignListIfNeeded, which may skip the request depending on
 * connectivity, a global dirty flag and pending persisted data. A successful response is parsed
 * into the lists, then persisted, then reported with onSignListResult(true), so listeners can read
 * getSigns2 and getPoints2 once notified. Every early exit reports false.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.data.DASignListNetBean;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.request.DAttendSignListRequest;
import com.galvonex.checkin.smartattend.SmartAttendManager;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DailyAttendSignListModel {

    private Context mContext;
    private DailyAttendPersistenceModel persistenceModel;
    private SignListCallback listener;

    private DASignListNetBean signListBean;
    /**
     * Returned by reference from getSigns2 and getPoints2, so callers see later clears and
     * refills; iterating them needs a lock on the list itself, as synchronizedList requires.
     */
    private List<DAttendNetBean> signs = Collections.synchronizedList(new ArrayList<DAttendNetBean>());
    private List<PointBean> points = Collections.synchronizedList(new ArrayList<PointBean>());

    DailyAttendSignListModel(Context mContext, DailyAttendPersistenceModel persistenceModel) {
        this.mContext = mContext;
        this.persistenceModel = persistenceModel;
    }

    public void setListener(SignListCallback listener) {
        this.listener = listener;
    }

    /**
     * 按需获取签到列表数据
     */
    private void loadSignListIfNeeded() {
        // Order of checks: no network reports false. A dirty flag is cleared before requesting, so
        // a second call does not request again for the same mark. Pending sign or point data in
        // persistence reports false without a request. Otherwise a request is sent.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (listener != null) listener.onSignListResult(false);
        } else {
            if (DefaultLogo.isSignListDirty()) {
                DefaultLogo.setSignListDirty(false);

                sendGetSignListRequest();
            } else if (persistenceModel.isSignListPending() || persistenceModel.isPointListPending()) {
                if (listener != null) listener.onSignListResult(false);
            } else {
                sendGetSignListRequest();
            }
        }
    }

    /**
     * 获取服务器端签到列表数据
     */
    private void sendGetSignListRequest() {
        AppLog.logInfo("DailyAttendSignListModel", "sendGetSignListRequest()");
        // With attendance turned off no request is made and the listener gets false.
        if (!CheckinFormatter.isAttendEnabled()) {
            if (listener != null) listener.onSignListResult(false);
            return;
        }

        DAttendSignListRequest request = new DAttendSignListRequest(new Response.ResponseCallback() {
            @Override
            protected boolean isActivityValid() {
                // Ties the callback's validity check to mContext through ActionLogger.
                return !ActionLogger.isContextInvalid(mContext);
            }

            @Override
            protected void onFail(NetworkException e) {
                AppLog.logInfo("DailyAttendSignListModel", "\u7b7e\u5230\u660e\u7ec6 \u62c9\u53d6\u7b7e\u5230\u6570\u636e\u5931\u8d25");
                if (listener != null) listener.onSignListResult(false);
            }

            @Override
            protected void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            // A JSON syntax error reports false and skips persistence. If parsing yields no bean
            // or no data, parse and save do nothing, but the listener still gets true.
            protected void handleResponse(JSONObject jsonObject) {
                try {
                    Gson gson = GsonProvider.getGson();
                    signListBean = gson.fromJson(jsonObject.toString(), DASignListNetBean.class);

                    parseSignList();   // 解析签到列表
                } catch (JsonSyntaxException e) {
                    AppLog.logInfo("DailyAttendSignListModel", "\u7b7e\u5230\u660e\u7ec6 \u62c9\u53d6\u7b7e\u5230\u6570\u636e\u5931\u8d25");
                    if (listener != null) listener.onSignListResult(false);
                    return;
                }

                saveSignListToDb();// 持久化缓存数据

                if (listener != null) listener.onSignListResult(true);
            }
        });

        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * 解析签到列表数据
     */
    private void parseSignList() {
        // Signs are always replaced, so a response without signs empties the list. Points are
        // replaced only when the response has some; otherwise the previous points stay and an
        // error is logged.
        if (signListBean != null && signListBean.getData() != null) {
            // 签到列表
            if (!CollectionUtils2.isEmpty(signListBean.getData().getSigns())) {
                signs.clear();
                signs.addAll(signListBean.getData().getSigns());
            } else {
                signs.clear();
            }

            // 多位置列表
            if (!CollectionUtils2.isEmpty(signListBean.getData().getPoints())) {
                points.clear();
                points.addAll(this.signListBean.getData().getPoints());
            } else {
                AppLog.logError("DailyAttendSignListModel", "parseSignList occur exception.");
            }
        }
    }

    /**
     * 持久化签到数据
     */
    private void saveSignListToDb() {
        // Signs are rewritten whenever the field is non-null, so an empty list clears the stored
        // signs, while points are saved only when non-empty. Attend times are reloaded from
        // persistence last so they reflect what was just stored.
        if (signListBean != null && signListBean.getData() != null && persistenceModel != null) {
            // 签到信息
            if (signListBean.getData().getSigns() != null) {
                persistenceModel.clearSignList();
                List<DASignData> signDatas = new ArrayList<>();
                DASignData crtSign;
                for (DAttendNetBean sign : signListBean.getData().getSigns()) {
                    // Only these nine fields are copied into each stored record.
                    crtSign = new DASignData();
                    crtSign.feature = sign.getFeature();
                    crtSign.featureDetail = sign.getFeatureDetail();
                    crtSign.time = sign.getTime();
                    crtSign.photoIds = sign.getPhotoIds();
                    crtSign.clockInType = sign.getClockInType();
                    crtSign.recordId = sign.getRecordId();
                    crtSign.pointId = sign.getPointId();
                    crtSign.pointIndex = sign.getPointIndex();
                    crtSign.pointType = sign.getPointType();
                    signDatas.add(crtSign);
                }

                persistenceModel.saveSignList(signDatas);
            }

            // 位置信息
            if (signListBean.getData().getPoints() != null && signListBean.getData().getPoints().size() > 0) {
                List<PointBean> points = signListBean.getData().getPoints();

                persistenceModel.savePointList(points);
            }

            SmartAttendManager.getInstance().loadAttendTimes(persistenceModel);
        }
    }

    /**
     * 签到数据回调接口
     */
    public interface SignListCallback {
        void onSignListResult(boolean success);
    }

    List<DAttendNetBean> getSigns2() {
        return signs;
    }

    List<PointBean> getPoints2() {
        return points;
    }

    /**
     * With notifyRefreshFinish true and a network available, the request goes out directly and
     * bypasses the dirty and pending checks; otherwise loadSignListIfNeeded decides.
     */
    void getSignList(boolean notifyRefreshFinish) {
        AppLog.logInfo("DailyAttendSignListModel", "getSignList() : " + notifyRefreshFinish);
        if (notifyRefreshFinish && NetworkUtils.isNetworkAvailable(mContext)) {
            // 直接加载服务器端数据
            sendGetSignListRequest();
        } else {
            loadSignListIfNeeded();
        }
    }

}
