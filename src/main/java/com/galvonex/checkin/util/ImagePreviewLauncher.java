package com.galvonex.checkin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.model.DailyLocationModel;
import com.galvonex.checkin.homepage.model.SignConfigModel;
import com.galvonex.checkin.homepage.model.SignModel;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.checkin.request.CheckinJsonRequest;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.CameraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 签到首页打开的各个页面（拍照水印、外勤签到、照片预览）与这些页面返回结果的处理，以及签到记录的样式。
 * <p>
 * 请求码：60 外勤签到，61/62/64 水印照片，63 拍照签到。
 */
public class ImagePreviewLauncher {
    private static final List<String> recordedPhotoPaths = new ArrayList<>();

    // ---------------------------------------------------------------- 照片

    /**
     * 登记签到拍下的照片，签到成功后由 CacheCleaner 删除
     */
    public static void recordPhotoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            synchronized (recordedPhotoPaths) {
                recordedPhotoPaths.add(path);
            }
        }
    }

    /**
     * 取出并清空已登记的照片路径
     */
    public static List<String> takeRecordedPhotoPaths() {
        synchronized (recordedPhotoPaths) {
            List<String> paths = new ArrayList<>(recordedPhotoPaths);
            recordedPhotoPaths.clear();
            return paths;
        }
    }

    public static boolean isNotEmpty(List<KdFileInfo> files) {
        return files != null && !files.isEmpty();
    }

    public static void launch(Activity activity, List<StatusAttachment> attachments) {
        openPreview(activity, attachments);
    }

    public static void openPreview(Activity activity, List<StatusAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        CameraUtil.previewImages(activity, new ArrayList<>(attachments), -1, 0);
    }

    /**
     * 内勤拍照：给照片加水印（请求 64）
     */
    public static void launchPhotoPreview(DailyAttendHomePageActivity activity, String path, String address) {
        DAttendPhotoWaterMarkActivity.start(activity, 100, address, new ImageUrl(path), 64);
    }

    /**
     * 相机返回后加水印：内勤（from 100，请求 61）或无网络拍照签到（from 300，请求 62）
     */
    public static void launchPhotoSign(DailyAttendHomePageActivity activity, String path, boolean isInner) {
        DAttendPhotoWaterMarkActivity.start(activity, isInner ? 100 : 300, null, new ImageUrl(path), isInner ? 61 : 62);
    }

    // ---------------------------------------------------------------- 外勤签到

    /**
     * 打开外勤签到页（请求 60）
     */
    public static void launchOuterSign(DailyAttendHomePageActivity activity, long locationTime, String configId,
                                       String removeId, double latitude, double longitude, String feature,
                                       String featureDetail, boolean crmVip, boolean hasLocation,
                                       boolean openExtraPicture, int extraRange) {
        Intent intent = new Intent(activity, CheckinSignOutActivity.class);
        intent.putExtra("mobile_sign_lastlocationtime", locationTime);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.putExtra("mobile_sign_feature", feature);
        intent.putExtra("mobile_sign_featuredetail", featureDetail);
        intent.putExtra("mobile_sign_newcheckin_configid", configId);
        intent.putExtra("mobile_sign_newcheckin_crmvip", crmVip);
        intent.putExtra("mobile_remove_record_id", removeId);
        intent.putExtra("mobile_sign_open_extra_picture", openExtraPicture);
        intent.putExtra("mobile_sign_extra_range", hasLocation ? extraRange : 0);
        activity.startActivityForResult(intent, 60);
    }

    /**
     * 在当前位置外勤签到，可选范围为团队设置的外勤搜索半径
     */
    public static void launchLocationSign(DailyAttendHomePageActivity activity, List<DGpsAttendSetsBean> gpsSets,
                                          KDLocation location) {
        if (location == null) {
            Toast.makeText(activity, "无法获取当前位置，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = TextUtils.isEmpty(location.getAddress()) ? location.getFeatureName() : location.getAddress();
        launchOuterSign(activity, System.currentTimeMillis(), null, null, location.getLatitude(), location.getLongitude(),
                location.getFeatureName(), address, false, gpsSets != null && !gpsSets.isEmpty(), false,
                TeamConfig.getSignOutSearchRadius());
    }

    /**
     * 外勤签到成功（state 1）：显示返回的记录
     */
    public static void onNewCheckInSigned(DailyAttendHomePageActivity activity, DailyAttendPresenter presenter,
                                          List<PointBean> points, SignConfigModel configModel, Intent data, int mode) {
        DAttendNetWrapBean bean = (DAttendNetWrapBean) data.getSerializableExtra("mobile_newcheckin_sign_bean");
        if (bean == null) {
            return;
        }
        DASignFinalData record = CheckinFormatter.toSignFinalData(bean, mode, points);
        TeamConfig.setLastSignInSuccessTime(System.currentTimeMillis());
        presenter.onSignUpdated(record, record.getRemoveRecordId(), mode);
        Toast.makeText(activity, "外勤签到成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 外勤签到转为离线签到（state 2）：显示离线记录。取消返回的空结果不处理。
     */
    public static void onNewCheckInUpdated(DailyAttendPresenter presenter, String removeId, Intent data, int mode) {
        if (!data.getBooleanExtra("mobile_sign_newcheckin_offline", false)) {
            return;
        }
        DASignFinalData record = new DASignFinalData();
        record.setRecordId(data.getStringExtra("mobile_sign_failrecordid"));
        record.setRemoveRecordId(removeId);
        long time = data.getLongExtra("mobile_sign_newcheckin_time", System.currentTimeMillis());
        record.setlTime(time);
        record.setTime(formatClock(time));
        record.setType(2);
        record.setFeature(data.getStringExtra("mobile_sign_feature"));
        record.setPhotoIds(data.getStringExtra("mobile_sign_newcheckin_photoids"));
        record.setSignOffline(true);
        presenter.onSignUpdated(record, removeId, mode);
    }

    // ---------------------------------------------------------------- 拍照签到

    /**
     * 拍照签到页的结果（请求 63）：离线时显示离线记录，否则显示签到记录并刷新列表
     */
    public static void handleCheckInResult(SignConfigModel configModel, DailyAttendPresenter presenter, SignModel signModel,
                                           Intent data, int mode) {
        if (data == null) {
            return;
        }
        PictureSignBean bean = (PictureSignBean) data.getSerializableExtra("mobile_sign_take_picture_result_key");
        if (bean == null) {
            return;
        }
        DASignFinalData record = createPhotoSignData(bean.getRecordId(), bean.getType(), bean.getFeature(), null,
                bean.getAttachments(), bean.getToken(), bean.getTime() > 0 ? bean.getTime() : System.currentTimeMillis());
        record.setPhotoIds(bean.getPhotoIds());
        record.setSignOffline(bean.isSignOffline());
        presenter.onSignUpdated(record, bean.getRemoveRecordId(), mode);
        if (!bean.isSignOffline()) {
            TeamConfig.setLastSignInSuccessTime(System.currentTimeMillis());
            presenter.enableRefresh();
        }
    }

    public static void handlePictureSigned(DailyAttendPresenter presenter, List<PointBean> points, SignModel signModel,
                                           PictureSignBean bean, int mode) {
        DASignFinalData record = CheckinFormatter.toSignFinalData(signModel.getSignResult(), mode, points);
        presenter.onSignUpdated(record, bean.getRemoveRecordId(), mode);
    }

    public static void handlePictureSignResult(DailyAttendPresenter presenter, String removeId, PictureSignBean bean, int mode) {
        Toast.makeText(MelvenixApplication.getContext(), "拍照签到失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 离线保存的签到显示为一条离线记录
     *
     * @param token 离线凭证；为空时不会走到这里
     */
    public static DASignFinalData createPhotoSignData(String recordId, int clockInType, String address, String pointType,
                                                      List<StatusAttachment> images, String token, long time) {
        DASignFinalData record = new DASignFinalData();
        record.setRecordId(recordId);
        record.setType(clockInType > 0 ? clockInType : 1);
        record.setFeature(address);
        record.setPointType(pointType);
        record.setlTime(time);
        record.setTime(formatClock(time));
        record.setSignOffline(!TextUtils.isEmpty(token));
        if (images != null && !images.isEmpty()) {
            List<DASignFinalData.PhotoAttachment> photos = new ArrayList<>();
            for (StatusAttachment image : images) {
                DASignFinalData.PhotoAttachment photo = new DASignFinalData.PhotoAttachment();
                photo.setOriginalUrl(image.getOriginalUrl());
                photo.setThumbUrl(image.getThumbUrl());
                photos.add(photo);
            }
            record.setPhotoAttachments(photos);
        }
        return record;
    }

    // ---------------------------------------------------------------- 地址

    /**
     * 当前位置的名称，没有时用地址
     */
    public static String getDefaultAddress(DailyLocationModel locationModel, SignConfigModel configModel) {
        KDLocation location = locationModel.getLocation();
        if (location != null && !TextUtils.isEmpty(location.getFeatureName())) {
            return location.getFeatureName();
        }
        return locationModel.getAddress();
    }

    /**
     * 地址所对应的 GPS 签到点的 positionId，没有时为 null
     */
    public static String getGpsLocation(DailyAttendPresenter presenter, String address, SignConfigModel configModel) {
        List<DGpsAttendSetsBean> sets = configModel.getGpsAttendanceSets();
        if (sets != null && !TextUtils.isEmpty(address)) {
            for (DGpsAttendSetsBean set : sets) {
                if (address.equals(set.getPosition())) {
                    return set.getPositionId();
                }
            }
        }
        return null;
    }

    /**
     * 签到时显示的地点：连上的考勤 Wi-Fi、所在的 GPS 签到点或辅助位置、所在考勤区域，否则为当前地址
     */
    public static String resolveSignAddress(DailyLocationModel locationModel, String address,
                                            List<DWifiAttendSetsBean> wifiSets, List<DGpsAttendSetsBean> gpsSets,
                                            List<DAttAidPosition> aidPositions, boolean enableWifi,
                                            boolean isInAttendPlaces, boolean useFeatureName) {
        if (enableWifi && wifiSets != null) {
            String ssid = CheckinFormatter.getWifiName();
            for (DWifiAttendSetsBean wifi : wifiSets) {
                if (!TextUtils.isEmpty(ssid) && ssid.equals(wifi.getSsid())) {
                    return ssid;
                }
            }
        }
        int index = CheckinFormatter.findGpsSetIndex(locationModel.getLatitude(), locationModel.getLongitude(), gpsSets);
        if (index >= 0) {
            return gpsSets.get(index).getPosition();
        }
        if (aidPositions != null) {
            float[] distance = new float[1];
            for (DAttAidPosition aid : aidPositions) {
                android.location.Location.distanceBetween(locationModel.getLatitude(), locationModel.getLongitude(),
                        aid.getLat(), aid.getLng(), distance);
                if (distance[0] <= aid.getOffset()) {
                    return aid.getPositionName();
                }
            }
        }
        if (isInAttendPlaces) {
            return address;
        }
        KDLocation location = locationModel.getLocation();
        if (useFeatureName && location != null && !TextUtils.isEmpty(location.getFeatureName())) {
            return location.getFeatureName();
        }
        return address;
    }

    // ---------------------------------------------------------------- 提示

    public static void showErrorDialog(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * 综合模式下 20 分钟内再次签到时，询问是更新上一次签到还是新的签到
     */
    public static void showRecordAlert(Activity activity, View anchor, DAttendAlertWindow.BottomClickListener listener) {
        new DAttendAlertWindow(activity, listener).show("你刚刚签过到，要更新上一次的签到吗？");
    }

    /**
     * 签到间隔未到时的提示，例如 "请在 1分30秒 后再签到"
     */
    public static String formatRemainingTime(long millis) {
        long seconds = Math.max(1, (millis + 999) / 1000);
        String text = seconds >= 60 ? (seconds / 60) + "分" + (seconds % 60) + "秒" : seconds + "秒";
        return "请在 " + text + " 后再签到";
    }

    // ---------------------------------------------------------------- 记录

    /**
     * 最后一条签到记录（不含占位与展开行）
     */
    public static DASignFinalData getLastRecord(List<DASignFinalData> records) {
        DASignFinalData last = null;
        if (records != null) {
            for (DASignFinalData record : records) {
                if (record.getType() == 0 || record.getType() == 8) continue;
                if (last == null || record.getlTime() >= last.getlTime()) {
                    last = record;
                }
            }
        }
        return last;
    }

    /**
     * 综合模式的隔行底色
     */
    public static void setStripeStyle(boolean even, DASignFinalData record) {
        record.setHighLight(even);
    }

    /**
     * 综合模式下最后一条记录向左对齐显示，表示可以更新
     */
    public static void setLastRecordStyle(List<DASignFinalData> records, int size, PointBean point) {
        if (size > 0 && size <= records.size()) {
            records.get(size - 1).setTurnLeft(true);
        }
    }

    /**
     * 删除一条签到记录（服务端）
     */
    public static void deleteRecord(final String recordId, final DeleteCallback callback) {
        CheckinJsonRequest request = new CheckinJsonRequest("attendance/clockin/delete",
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        callback.onResult(result.optBoolean("success"), recordId, result.optString("error"));
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        callback.onResult(false, recordId, e.getMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("recordId", recordId).toString();
            }
        };
        NetworkManager.getInstance().enqueue(request);
    }

    public interface DeleteCallback {
        void onResult(boolean success, Object data, String errMsg);
    }

    private static String formatClock(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
