package com.galvonex.checkin.utils;

import android.text.TextUtils;

import com.galvonex.checkin.data.DASignConfigNetWrapBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 签到配置：向服务端校验本地配置版本或强制拉取配置，以及按配置判断所在的签到范围。
 * 返回 {code, data:{cfgVersion, signConfig}}：200 采用，1000 沿用本地，1001 需强制拉取，-2 配置无效。
 */
public class CheckinConfigUtils {
    private static final String DEFAULT_CONFIG_VERSION = "0";

    public static String getDefaultConfigVersion() {
        return DEFAULT_CONFIG_VERSION;
    }

    public static void validateConfigVersion(String userId, String userDomain, String version, ConfigCallback callback) {
        sendConfigRequest("attendance/config/validate", userId, userDomain, version, callback);
    }

    public static void fetchConfigForce(String userId, String userDomain, ConfigCallback callback) {
        sendConfigRequest("attendance/config/get", userId, userDomain, null, callback);
    }

    private static void sendConfigRequest(String path, final String userId, final String userDomain, final String version,
                                          final ConfigCallback callback) {
        CheckinJsonRequest request = new CheckinJsonRequest(path, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                callback.onConfigFetched(new Gson().fromJson(result.toString(), DASignConfigNetWrapBean.class));
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onFail(0, e.getMessage());
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject();
                json.putOpt("userId", userId);
                json.putOpt("eid", userDomain);
                json.putOpt("cfgVersion", version);
                return json.toString();
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * 当前连接的 Wi-Fi 是否为考勤 Wi-Fi（SSID 或 BSSID 相同）
     */
    public static boolean isInWifiAttendance(List<DWifiAttendSetsBean> wifiSets) {
        if (wifiSets == null || wifiSets.isEmpty()) {
            return false;
        }
        String ssid = CheckinFormatter.getWifiName();
        String bssid = CheckinFormatter.getBssid(CheckinFormatter.getWifiInfo());
        for (DWifiAttendSetsBean wifi : wifiSets) {
            if ((!TextUtils.isEmpty(bssid) && bssid.equalsIgnoreCase(wifi.getBssid()))
                    || (!TextUtils.isEmpty(ssid) && ssid.equals(wifi.getSsid()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInGpsRange(double latitude, double longitude, List<DGpsAttendSetsBean> gpsSets) {
        return CheckinFormatter.findGpsSetIndex(latitude, longitude, gpsSets) >= 0;
    }

    /**
     * 名称是否为某个签到点或辅助签到位置
     */
    public static boolean isInAttendArea(List<DGpsAttendSetsBean> gpsSets, List<DAttAidPosition> aidPositions, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (gpsSets != null) {
            for (DGpsAttendSetsBean set : gpsSets) {
                if (name.equals(set.getPosition())) return true;
            }
        }
        if (aidPositions != null) {
            for (DAttAidPosition aid : aidPositions) {
                if (name.equals(aid.getPositionName())) return true;
            }
        }
        return false;
    }

    public interface ConfigCallback {
        void onConfigFetched(DASignConfigNetWrapBean configNetWrapBean);

        void onFail(int errCode, String errMsg);
    }
}
