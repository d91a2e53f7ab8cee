package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * 离线签到的读取、删除与同步补传（在后台线程调用）。补传带上离线凭证 xtoken 与签到时间。
 */
public class DAttendRescueModel {
    private final DailyAttendPersistenceModel store;
    /**
     * 在构造时（主线程）创建，它的 Handler 需要 Looper
     */
    private final AttendSignModel signModel;

    public DAttendRescueModel(Context context) {
        this.store = new DailyAttendPersistenceModel(context);
        this.signModel = new AttendSignModel(context);
    }

    public List<DASignOfflineData> getOfflineDataList() {
        return store.getOfflineList();
    }

    public void deleteOfflineData(DASignOfflineData data) {
        store.removeOfflineRecord(data.id);
    }

    /**
     * 内勤签到补传；照片为本地路径时先上传
     */
    public boolean uploadSignIn(DASignOfflineData data) {
        return signModel.sign(data.lat, data.lng, data.ssid, data.bssid, data.photoIds, "",
                data.xtoken, data.configId, data.feature, data.positionId);
    }

    /**
     * 外勤签到补传
     */
    public boolean uploadSignOut(DASignOfflineData data) {
        SignModel.OuterSignRequest request = new SignModel.OuterSignRequest(null);
        request.setParams(data.recordId, data.lat, data.lng, data.photoIds, data.feature, data.featureDetail, "",
                data.configId, data.xtoken);
        return execute(request);
    }

    /**
     * 拍照签到补传（5 内勤，6 外勤）
     */
    public boolean uploadOtherSign(DASignOfflineData data) {
        SignModel.PhotoSignRequest request = new SignModel.PhotoSignRequest(null);
        request.setParams(data.recordId, data.photoIds, data.clockInType == 5 ? 1 : 2, data.feature, data.configId,
                data.time, data.xtoken);
        return execute(request);
    }

    private boolean execute(PureJSONRequest<JSONObject> request) {
        try {
            Response response = NetworkManager.getInstance().execute(request);
            JSONObject json = (JSONObject) response.getResult();
            DAttendNetWrapBean result = json == null ? null : new Gson().fromJson(json.toString(), DAttendNetWrapBean.class);
            return result != null && result.isSuccess();
        } catch (Exception e) {
            AppLog.logError("DAttendRescueModel", "offline upload failed: " + e.getMessage());
            return false;
        }
    }
}
