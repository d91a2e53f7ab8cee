package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.checkin.util.ClockTokenLoader;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.CollectionUtils2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到模型：内勤签到（范围内、Wi-Fi、拍照）沿用 AttendSignModel，另有外勤签到 signOut 与无定位拍照签到 sign。
 * 失败时（-2、1004、1005、1006、1111、2222 除外）取离线凭证，保存为离线签到后再回调。
 */
public class SignModel extends AttendSignModel {
    private SignOutHost.SignOutCallback signOutCallback;
    private SignCallbacks.Listener pictureListener;
    private PictureSignModel.PictureSignCallback pictureSignCallback;
    private DAttendNetWrapBean lastResult;

    public SignModel(Context context) {
        super(context);
    }

    /**
     * 内勤签到的结果转给首页
     */
    public void setCallback(final com.galvonex.checkin.homepage.model.SignCallback callback) {
        super.setCallback(new AttendSignModel.SignCallback() {
            @Override
            public void onSignDone(DAttendNetWrapBean result) {
                callback.onSignSuccess(result);
            }

            @Override
            public void onSignResult(int result, String removeID, double lat, double lon, String feature, String ssid,
                                     String bssid, String photoIds, String configId, List<StatusAttachment> attachments,
                                     String clockToken, long clockTime) {
                callback.onPhotoSignResult(result, removeID, lat, lon, feature, removeID, ssid, null, photoIds,
                        attachments, clockToken, clockTime);
            }

            @Override
            public void onSignRejected() {
                callback.onSignInvalid();
            }
        });
    }

    public void setCallback(SignOutHost.SignOutCallback callback) {
        this.signOutCallback = callback;
    }

    public void setListener(SignCallbacks.Listener listener) {
        this.pictureListener = listener;
    }

    public void setListener(PictureSignModel.PictureSignCallback callback) {
        this.pictureSignCallback = callback;
    }

    @Override
    public DAttendNetWrapBean getSignResult() {
        return lastResult != null ? lastResult : super.getSignResult();
    }

    /**
     * 范围内或 Wi-Fi 签到
     *
     * @param gpsLocation 所在签到点的 positionId
     */
    public void signIn(String removeId, double latitude, double longitude, String address, String configId, String gpsLocation) {
        lastResult = null;
        signOnline(removeId, latitude, longitude, address, configId, gpsLocation);
    }

    /**
     * 内勤拍照签到：先上传照片再签到
     */
    public void signInWithAttachments(String removeId, double latitude, double longitude, String address,
                                      ArrayList<StatusAttachment> attachments, String configId, String gpsLocation) {
        lastResult = null;
        signWithPhotos(removeId, latitude, longitude, address, attachments, configId, gpsLocation);
    }

    /**
     * 外勤签到
     *
     * @param photoIds 已上传照片的文件 id，每个后面跟一个逗号
     */
    public void signOut(final String removeId, final double latitude, final double longitude, final String photoIds,
                        final String feature, final String featureDetail, final String remark, final String configId) {
        OuterSignRequest request = new OuterSignRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                DAttendNetWrapBean bean = new Gson().fromJson(result.toString(), DAttendNetWrapBean.class);
                lastResult = bean;
                if (bean != null && bean.isSuccess()) {
                    saveSignData(bean);
                    if (signOutCallback != null) signOutCallback.onSignBean(bean);
                } else {
                    onOuterSignFailed(bean == null ? 0 : bean.getErrorCode());
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                onOuterSignFailed(0);
            }

            private void onOuterSignFailed(final int code) {
                final String recordId = CollectionUtils2.getUUID();
                if (isFinalError(code)) {
                    if (signOutCallback != null) {
                        signOutCallback.onSignResult(code, recordId, latitude, longitude, feature, featureDetail,
                                remark, photoIds, configId, null, 0);
                    }
                    return;
                }
                ClockTokenLoader.fetchToken(new ClockTokenLoader.ClockTokenCallback() {
                    @Override
                    public void onSuccess(DAttendClockTokenBean clockToken) {
                        String token = clockToken == null ? null : clockToken.getToken();
                        long time = clockToken == null ? 0 : clockToken.getTime();
                        if (!TextUtils.isEmpty(token)) {
                            DASignOfflineData data = new DASignOfflineData();
                            data.id = recordId;
                            data.recordId = removeId;
                            data.lat = latitude;
                            data.lng = longitude;
                            data.feature = feature;
                            data.featureDetail = featureDetail;
                            data.photoIds = photoIds;
                            data.configId = configId;
                            data.xtoken = token;
                            data.time = time;
                            data.clockInType = 2;
                            getSignDataStore().insert(data);
                            EventBus.getDefault().post(new AttendEventMessage(101));
                        }
                        if (signOutCallback != null) {
                            signOutCallback.onSignResult(code, recordId, latitude, longitude, feature, featureDetail,
                                    remark, photoIds, configId, token, time);
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        if (signOutCallback != null) {
                            signOutCallback.onSignResult(code, recordId, latitude, longitude, feature, featureDetail,
                                    remark, photoIds, configId, null, 0);
                        }
                    }
                });
            }
        });
        request.setParams(removeId, latitude, longitude, photoIds, feature, featureDetail, remark, configId, null);
        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * 无定位的拍照签到
     *
     * @param signType 1 内勤，2 外勤
     */
    public void sign(final String removeId, final String photoIds, final int signType, final String remark,
                     final String configId, final long time) {
        if (pictureSignCallback != null) pictureSignCallback.onSignStart();
        final PictureSignBean bean = new PictureSignBean(null);
        bean.setType(signType);
        bean.setPhotoIds(photoIds);
        bean.setFeature(remark);
        bean.setConfigId(configId);
        bean.setRemoveRecordId(removeId);
        bean.setTime(time);
        PhotoSignRequest request = new PhotoSignRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                DAttendNetWrapBean wrap = new Gson().fromJson(result.toString(), DAttendNetWrapBean.class);
                lastResult = wrap;
                if (wrap != null && wrap.isSuccess()) {
                    saveSignData(wrap);
                    if (pictureListener != null) pictureListener.onSignSuccess(bean);
                    if (pictureSignCallback != null) pictureSignCallback.onPictureSigned(bean);
                } else {
                    int code = wrap == null ? 0 : wrap.getErrorCode();
                    String message = wrap == null ? null : wrap.getError();
                    if (code == 1111 && pictureListener != null) pictureListener.showSignDialog();
                    onPictureSignFailed(code, message);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                onPictureSignFailed(0, e.getMessage());
            }

            private void onPictureSignFailed(int code, String message) {
                if (pictureListener != null) pictureListener.onSignError(code, message, bean);
                if (pictureSignCallback != null) pictureSignCallback.onPictureSignResult(code, message, bean);
            }
        });
        request.setParams(removeId, photoIds, signType, remark, configId, time, null);
        NetworkManager.getInstance().enqueue(request);
    }

    private void saveSignData(DAttendNetWrapBean result) {
        if (result.getData() == null) {
            return;
        }
        DASignData data = new DASignData();
        data.photoIds = result.getData().getPhotoIds();
        data.clockInType = result.getData().getClockInType();
        data.time = result.getData().getTime();
        data.feature = result.getData().getFeature();
        data.featureDetail = result.getData().getFeatureDetail();
        data.recordId = result.getData().getRecordId();
        data.pointId = result.getData().getPointId();
        data.pointIndex = result.getData().getPointIndex();
        data.pointType = result.getData().getPointType();
        getSignDataStore().save(data);
    }

    /**
     * 这些错误码不转为离线签到
     */
    private static boolean isFinalError(int code) {
        return code == -2 || code == 1004 || code == 1005 || code == 1006 || code == 1111 || code == 2222;
    }

    /**
     * 外勤签到；token 非空时为离线签到补传
     */
    static class OuterSignRequest extends CheckinJsonRequest {
        private final JSONObject body = new JSONObject();

        OuterSignRequest(Response.ResponseCallback<JSONObject> callback) {
            super("attendance/clockin/signOut", callback);
        }

        void setParams(String removeId, double latitude, double longitude, String photoIds, String feature,
                       String featureDetail, String remark, String configId, String token) {
            try {
                body.putOpt("removeRecordId", removeId);
                // 经纬度为 NaN 时不放入
                if (!Double.isNaN(latitude)) body.put("latitude", latitude);
                if (!Double.isNaN(longitude)) body.put("longitude", longitude);
                body.putOpt("photoIds", photoIds);
                body.putOpt("feature", feature);
                body.putOpt("featureDetail", featureDetail);
                body.putOpt("remark", remark);
                body.putOpt("configId", configId);
                body.putOpt("token", token);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public String getPureJSON() {
            return body.toString();
        }
    }

    /**
     * 无定位的拍照签到；token 非空时为离线签到补传
     */
    static class PhotoSignRequest extends CheckinJsonRequest {
        private final JSONObject body = new JSONObject();

        PhotoSignRequest(Response.ResponseCallback<JSONObject> callback) {
            super("attendance/clockin/photoSign", callback);
        }

        void setParams(String removeId, String photoIds, int signType, String remark, String configId, long time, String token) {
            try {
                body.putOpt("removeRecordId", removeId);
                body.putOpt("photoIds", photoIds);
                body.put("signType", signType);
                body.putOpt("remark", remark);
                body.putOpt("configId", configId);
                body.put("time", time);
                body.putOpt("token", token);
            } catch (JSONException ignored) {
                // 键均非空，不会发生
            }
        }

        @Override
        public String getPureJSON() {
            return body.toString();
        }
    }
}
