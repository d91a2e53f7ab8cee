/*
 * Submits an indoor attendance sign-in and reports its outcome to a SignCallback listener, and
 * also offers a synchronous path that resubmits stored offline records. An online sign starts at
 * signOnline or signWithPhotos. Both store their parameters in the model's fields through
 * updateSignState; photos are first uploaded in the background and their file IDs are put in place
 * of the paths. Then signWithWifi adds the current Wi-Fi names and sendSignRequest enqueues the
 * request under a 30-second timeout. A successful reply is parsed into signResult and starts a
 * bonus load, and onPageRefresh passes signResult to the internal callback. Failures go through
 * the same internal callback, which may fetch a clock token and store the sign as an offline
 * record before notifying the listener; sign() later resubmits such records.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ClockTokenLoader;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.request.DAttendSignInRequest;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PathUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：内勤打卡
 */
public class AttendSignModel extends BaseSignModel implements BonusLoader.BonusCallback {
    /**
     * Location, Wi-Fi, config and photo data of the sign in progress. updateSignState and
     * signWithWifi write them, and the failure paths read them back, so a later callback reports
     * the values of the most recent call.
     */
    private double mLat = 0.0d;
    private double mLon = 0.0d;
    private String ssid = "";
    private String mBssid = "";
    private String configId = "";
    private String positionId;
    private String mFeature = "";
    /**
     * Comma-separated photo IDs of the current sign. updateSignState builds them with a trailing
     * comma when none are given, and they are replaced by the uploaded file IDs once the photo
     * upload succeeds.
     */
    private String mPhotoIds = "";
    /**
     * Record ID given to signOnline or signWithPhotos, kept so that the sign sent after an
     * asynchronous photo upload carries the same ID.
     */
    private String mRemoveRecordId = "";
    /**
     * Copy of the current sign's photos, cleared and refilled by every updateSignState call and
     * handed to the listener on failure.
     */
    private List<StatusAttachment> attachments = new ArrayList<>();
    /**
     * Tag of the most recent photo upload. PhotoUploadCallback only accepts a result whose tag
     * matches it, so an older upload that finishes after a newer one is ignored.
     */
    private String lastUploadTag = "";
    /**
     * Task ID returned by enqueue for the pending sign request. Zero means there is nothing to
     * cancel, and each completion path resets it to zero.
     */
    private long timeoutTaskId = 0;
    /**
     * Last parsed server reply, read by onPageRefresh, saveSignData, isSignSuccess and
     * getSignResult.
     */
    private DAttendNetWrapBean signResult;
    private BonusLoader bonusLoader;
    /**
     * Bound to the looper of the thread that constructs the model. Message 1 is posted 30000 ms
     * after a sign request is enqueued, and it cancels the request if it is still pending.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppLog.writeCategory("checkin", "内勤签到 超时");
                //签到超时
                if (timeoutTaskId != 0) {
                    NetworkManager.getInstance().cancel(timeoutTaskId);
                    timeoutTaskId = 0;
                }
            }
        }
    };

    /**
     * onSignDone reports a successful sign, and onSignRejected reports server code -2.
     * onSignResult reports any other failure with its record ID; it carries the sign data and
     * clock token only when an offline record was stored, and zeros and empty strings otherwise.
     */
    public interface SignCallback {
        void onSignDone(DAttendNetWrapBean result);

        void onSignResult(int result, String removeID, double mLat, double mLon, String feature, String ssid, String bssid, String photoIds, String configId, List<StatusAttachment> attachments, String clockToken, long clockTime);

        void onSignRejected();
    }

    /**
     * External listener set through setCallback. Every notification checks it for null, so results
     * that arrive before it is set are dropped.
     */
    private SignCallback listener;
    /**
     * Internal callback that every network outcome passes through before reaching the listener. It
     * decides whether a failed sign is stored offline.
     */
    private SignCallback callback = new SignCallback() {

        @Override
        public void onSignDone(DAttendNetWrapBean result) {
            // Only the success flag is checked here. saveSignData still returns early when the
            // reply has no data block.
            boolean signSuccess = result != null && result.isSuccess();
            if (signSuccess) {
                saveSignData();
                if (listener != null) {
                    listener.onSignDone(result);
                }
            } else {
                // A failure gets a fresh UUID as its record ID, and the same ID is used for the
                // stored offline record and for the listener notification.
                final int code = errorCodeOf(result);
                final String recordId = CollectionUtils2.getUUID();
                // For these codes, -2 among them, nothing is stored and the listener receives only
                // the code and record ID with empty sign data.
                if (code == -2 || code == 1004 || code == 1005 || code == 1006 || code == 1111 || code == 2222) {
                    notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
                } else {
                    // Any other code tries to obtain a clock token. The sign is stored offline
                    // only when a non-empty token comes back, and only then does the listener get
                    // the full sign data with the token and its time.
                    ClockTokenLoader.fetchToken(new ClockTokenLoader.ClockTokenCallback() {

                        @Override
                        public void onFailure(NetworkException e) {
                            notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
                        }

                        @Override
                        public void onSuccess(DAttendClockTokenBean clockToken) {
                            if (clockToken == null || TextUtils.isEmpty(clockToken.getToken())) {
                                notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
                            } else {
                                saveOfflineSign(recordId, mLat, mLon, mFeature, ssid, mBssid, mPhotoIds, configId, positionId, clockToken.getToken(), clockToken.getTime());
                                notifyResult(code, recordId, mLat, mLon, mFeature, ssid, mBssid, mPhotoIds, configId, attachments, clockToken.getToken(), clockToken.getTime());
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onSignRejected() {
            if (listener != null) {
                listener.onSignRejected();
            }
        }

        @Override
        public void onSignResult(final int code, final String recordId, final double mLat, final double mLon, final String feature, final String ssid, final String bssid, final String photoIds, final String configId, List<StatusAttachment> attachments, String clockToken, long clockTime) {
            if (code == -2 || code == 1004 || code == 1005 || code == 1006 || code == 1111 || code == 2222) {
                notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
            } else {
                ClockTokenLoader.fetchToken(new ClockTokenLoader.ClockTokenCallback() {

                    @Override
                    public void onFailure(NetworkException e) {
                        notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
                    }

                    @Override
                    public void onSuccess(DAttendClockTokenBean clockToken) {
                        if (clockToken == null || TextUtils.isEmpty(clockToken.getToken())) {
                            notifyResult(code, recordId, 0, 0, "", "", "", "", "", null, "", 0);
                        } else {
                            saveOfflineSign(recordId, AttendSignModel.this.mLat, AttendSignModel.this.mLon, AttendSignModel.this.mFeature, AttendSignModel.this.ssid, AttendSignModel.this.mBssid, AttendSignModel.this.mPhotoIds, AttendSignModel.this.configId, AttendSignModel.this.positionId, clockToken.getToken(), clockToken.getTime());
                            notifyResult(code, recordId, AttendSignModel.this.mLat, AttendSignModel.this.mLon, AttendSignModel.this.mFeature, AttendSignModel.this.ssid, AttendSignModel.this.mBssid, AttendSignModel.this.mPhotoIds, AttendSignModel.this.configId, AttendSignModel.this.attachments, clockToken.getToken(), clockToken.getTime());
                        }
                    }
                });
            }
        }
    };

    /**
     * Registers this model as the BonusLoader callback, so the bonus result comes back to it.
     */
    AttendSignModel(Context context) {
        super(context);
        bonusLoader = new BonusLoader(context);
        bonusLoader.setCallback(this);
    }

    void setCallback(SignCallback callback) {
        this.listener = callback;
    }

    /**
     * 根据recordId 获取
     *
     * @return 文件url
     */
    private String findOriginalUrl(String recordId, List<StatusAttachment> list, String cacheDir) {
        // Returns the originalUrl of the first attachment whose thumbUrl contains the given string
        // (the caller passes an uploaded file name) and whose originalUrl starts with cacheDir. An
        // empty list, an empty cacheDir or no match gives null, so the caller deletes nothing.
        if (!CollectionUtils2.isEmpty(list)) {
            for (StatusAttachment statusAttachment : list) {
                String originalUrl = statusAttachment.getOriginalUrl();
                String thumbUrl = statusAttachment.getThumbUrl();
                if (!TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(thumbUrl) && thumbUrl.contains(recordId)) {
                    if (!TextUtils.isEmpty(cacheDir) && originalUrl.startsWith(cacheDir)) {
                        return originalUrl;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the current Wi-Fi and keeps its SSID and BSSID in the fields for later failure
     * reports, then sends the sign. With no context, both values are sent empty and the fields
     * keep their old values.
     */
    private void signWithWifi(String recordId, double mLat, double mLon, String photoIds, String feature, String configId, String positionId) {
        String bssid;
        String ssid;

        if (getContext() == null) {
            ssid = bssid = "";
        } else {
            WifiInfo wifiInfo = CheckinFormatter.getWifiInfo();
            mBssid = CheckinFormatter.getBssid(wifiInfo);
            ssid = this.ssid = CheckinFormatter.getSsid(wifiInfo);
            bssid = mBssid;
        }

        // The online path always sends empty text and token.
        sendSignRequest(recordId, mLat, mLon, ssid, bssid, photoIds, "", "", configId, feature, positionId);
    }

    /**
     * Fills an empty SSID or BSSID from the current Wi-Fi, stores the sign under recordId with
     * clockInType 1 and the clock token and its time, then posts event 101 on EventBus.
     */
    private void saveOfflineSign(String recordId, double mLat, double mLon, String feature, String ssid, String bssid, String photoIds, String configId, String positionId, String xToken, long clockTime) {
        WifiInfo wifiInfo = CheckinFormatter.getWifiInfo();
        if (TextUtils.isEmpty(ssid)) {
            ssid = CheckinFormatter.getSsid(wifiInfo);
        }
        if (TextUtils.isEmpty(bssid)) {
            bssid = CheckinFormatter.getBssid(wifiInfo);
        }
        DASignOfflineData data = new DASignOfflineData();
        data.lat = mLat;
        data.lng = mLon;
        data.ssid = ssid;
        data.bssid = bssid;
        data.feature = feature;
        data.photoIds = photoIds;
        data.configId = configId;
        data.xtoken = xToken;
        data.time = clockTime;
        data.recordId = recordId;
        data.clockInType = 1;
        data.positionId = positionId;
        getSignDataStore().insert(data);
        EventBus.getDefault().post(new AttendEventMessage(101));
    }

    private void sendSignRequest(String recordId, double mLat, double mLon, String ssid, String bssid, String photoIds, String text, String token, String configId, String featureTemplateConfigIds, String positionId) {
        NetworkManager networkManager = NetworkManager.getInstance();
        AppLog.writeCategory("checkin", "内勤签到 参数：lat:" + mLat + " lng:" + mLon + " ssid:" + ssid + " bssid:" + bssid + " photoIds:" + photoIds + " token:" + token + " configId:" + configId + ",feature =" + featureTemplateConfigIds + ",positionId =" + positionId);
        // Cleared before the request is built. enqueue then stores the new task ID, and only after
        // that is the timeout armed, so the handler cancels this request and not an earlier one.
        timeoutTaskId = 0;
        DAttendSignInRequest attendSignInRequest = new DAttendSignInRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleSignSuccess((JSONObject) result);
            }

            @Override
            protected boolean isPageAlive() {
                // While the context is alive, the pending timeout is removed and the ID cleared,
                // so the request is not cancelled after its reply has arrived.
                boolean isAlive = ActionLogger.isContextAlive(AttendSignModel.this.getContext());
                if (isAlive) {
                    timeoutTaskId = 0;
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1);
                    }
                }
                return isAlive;
            }

            protected void handleSignSuccess(JSONObject result) {
                AppLog.writeCategory("checkin", "内勤签到 签到 成功");
                timeoutTaskId = 0;
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                boolean isSignSuccess;
                // If parsing throws, signResult keeps its previous value, and the failure is
                // reported with that value's error code, or 0 when it is null.
                try {
                    signResult = GsonProvider.getGson().fromJson(result.toString(), DAttendNetWrapBean.class);
                    isSignSuccess = isSignSuccess();
                } catch (JsonSyntaxException e) {
                    AppLog.writeCategory("checkin", "内勤签到 解析 失败");
                    callback.onSignResult(errorCodeOf(signResult), CollectionUtils2.getUUID(), AttendSignModel.this.mLat, AttendSignModel.this.mLon, mFeature, AttendSignModel.this.ssid, mBssid, mPhotoIds, AttendSignModel.this.configId, attachments, "", 0L);
                    return;
                }
                // A success loads the bonus, and the listener learns of it through onPageRefresh.
                // Code -2 goes to onSignRejected. Any other result, including a successful reply
                // without data, goes to onSignResult with a new UUID.
                if (isSignSuccess) {
                    bonusLoader.loadBonus();
                } else if (errorCodeOf(signResult) == -2) {
                    callback.onSignRejected();
                } else {
                    callback.onSignResult(errorCodeOf(signResult), CollectionUtils2.getUUID(), AttendSignModel.this.mLat, AttendSignModel.this.mLon, mFeature, AttendSignModel.this.ssid, mBssid, mPhotoIds, AttendSignModel.this.configId, attachments, "", 0L);
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                AppLog.writeCategory("checkin", "内勤签到 签到 失败");
                timeoutTaskId = 0;
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                // A network failure reports code 0. That code is not in the no-store list, so a
                // clock token is fetched and the sign may be stored offline.
                callback.onSignResult(0, CollectionUtils2.getUUID(), AttendSignModel.this.mLat, AttendSignModel.this.mLon, mFeature, AttendSignModel.this.ssid, mBssid, mPhotoIds, AttendSignModel.this.configId, attachments, "", 0L);
            }
        });
        attendSignInRequest.setParams(recordId, mLat, mLon, ssid, bssid, photoIds, text, token, configId, featureTemplateConfigIds, positionId);
        timeoutTaskId = networkManager.enqueue(attendSignInRequest);
        mHandler.sendEmptyMessageDelayed(1, 30000L);
    }

    /**
     * A null photos list clears the attachments from the previous call.
     */
    private void updateSignState(String recordId, double mLat, double mLon, String feature, String ssid, String bssid, String photoIds, String configId, ArrayList<StatusAttachment> photos, String positionId) {
        this.mLat = mLat;
        this.mLon = mLon;
        this.ssid = ssid;
        this.mBssid = bssid;
        this.mFeature = feature;
        this.mPhotoIds = photoIds;
        this.configId = configId;
        this.mRemoveRecordId = recordId;
        this.positionId = positionId;
        this.attachments.clear();
        if (photos != null) {
            this.attachments.addAll(photos);
        }
        // Both signOnline and signWithPhotos pass empty IDs, so they are built here from the
        // attachments: each one adds its fileId, or its thumbUrl when the fileId is empty,
        // followed by a comma. A fileId "a" plus a photo with only thumbUrl "/c/p.jpg" gives
        // "a,/c/p.jpg,"; with no photos the result is empty.
        if (TextUtils.isEmpty(photoIds)) {
            StringBuilder sb = new StringBuilder();
            for (StatusAttachment temp : this.attachments) {
                sb.append(!TextUtils.isEmpty(temp.getFileId()) ? temp.getFileId() : temp.getThumbUrl());
                sb.append(",");
            }
            this.mPhotoIds = sb.toString();
        }
    }

    /**
     * Copies the server's record of a successful sign into a DASignData and saves it. Does nothing
     * when there is no reply or no data block.
     */
    private void saveSignData() {
        if (signResult == null || signResult.getData() == null) {
            return;
        }
        DASignData data = new DASignData();
        data.photoIds = signResult.getData().getPhotoIds();
        data.clockInType = signResult.getData().getClockInType();
        data.time = signResult.getData().getTime();
        data.feature = signResult.getData().getFeature();
        data.featureDetail = signResult.getData().getFeatureDetail();
        data.recordId = signResult.getData().getRecordId();
        data.pointId = signResult.getData().getPointId();
        data.pointIndex = signResult.getData().getPointIndex();
        data.pointType = signResult.getData().getPointType();
        getSignDataStore().save(data);
    }

    /**
     * Needs a data block as well as the success flag, so a successful reply without data is
     * handled as a failure.
     */
    private boolean isSignSuccess() {
        if (signResult != null && signResult.getData() != null) {
            return signResult.isSuccess();
        }
        return false;
    }

    /**
     * The only point where onSignResult reaches the external listener; the call is dropped when no
     * listener is set.
     */
    private void notifyResult(int result, String removeID, double mLat, double mLon, String feature, String ssid, String bssid, String photoIds, String configId, List<StatusAttachment> attachments, String clockToken, long clockTime) {
        if (listener != null) {
            listener.onSignResult(result, removeID, mLat, mLon, feature, ssid, bssid, photoIds, configId, attachments, clockToken, clockTime);
        }
    }

    //有离线图
    private boolean offlineUploadAndSign(double mLat, double mLon, String ssid, String bssid, String photoIds, String text, String token, String configId, String featureTemplateConfigIds, String positionId) {
        SendShareLocalFileRequest uploadRequest = new SendShareLocalFileRequest(null);
        // split drops trailing empty strings, so "p1,p2," yields two entries.
        String[] array = photoIds.split(",");
        ArrayList<String> list = new ArrayList(Arrays.asList(array));
        final ArrayList filePaths = new ArrayList();
        if (!CollectionUtils2.isEmpty(list)) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String next = (String) it.next();
                // A path whose file no longer exists is replaced by the fallback photo path, so
                // there is still one file per entry.
                if (!new File(next).exists()) {
                    next = CheckinFormatter.getFallbackPhotoPath();
                }
                filePaths.add(next);
            }
        }
        uploadRequest.setFilePaths(filePaths);
        uploadRequest.setBizType("attendance");

        boolean success = false;
        try {
            // The upload result is read directly from the Response returned by execute, not
            // through a callback.
            Response response = NetworkManager.getInstance().execute(uploadRequest);
            List<KdFileInfo> result = (List) response.getResult();
            StringBuilder sb = new StringBuilder();
            if (ImagePreviewLauncher.isNotEmpty(result)) {
                for (KdFileInfo kdFileInfo : result) {
                    sb.append(kdFileInfo.getFileId());
                    sb.append(",");
                }
                // Removes the trailing comma. This only runs when the result has entries, so the
                // builder is not empty.
                sb.deleteCharAt(sb.length() - 1);
            }
            String fileIds = sb.toString();
            // With no file IDs the sign is not sent and false is returned. Any exception from the
            // upload or the sign also yields false.
            if (!TextUtils.isEmpty(fileIds)) {
                success = offlineSign(mLat, mLon, ssid, bssid, fileIds, text, token, configId, featureTemplateConfigIds, positionId);
            }
        } catch (Exception e) {
            AppLog.writeCategory("checkin", "内勤签到 内勤离线签到 失败");
        }
        return success;
    }

    //没有离线图
    private boolean offlineSign(double mLat, double mLon, String ssid, String bssid, String photoIds, String text, String token, String configId, String featureTemplateConfigIds, String positionId) {
        // Sends one sign request with no callback and no record ID and reads the reply from the
        // returned Response. Success needs only the success flag, not a data block, and any
        // exception counts as failure.
        DAttendSignInRequest signInRequest = new DAttendSignInRequest(null);
        signInRequest.setParams(null, mLat, mLon, ssid, bssid, photoIds, text, token, configId, featureTemplateConfigIds, positionId);
        boolean isSignSuccess = false;
        try {
            Response response = NetworkManager.getInstance().execute(signInRequest);
            JSONObject resultJson = (JSONObject) response.getResult();
            Gson gson = GsonProvider.getGson();
            DAttendNetWrapBean signResultData = gson.fromJson(resultJson.toString(), DAttendNetWrapBean.class);
            if (signResultData != null && signResultData.isSuccess()) {
                AppLog.writeCategory("checkin", "内签到 内勤离线签到 成功");
                isSignSuccess = true;
            } else {
                AppLog.writeCategory("checkin", "内勤签到 内勤离线签到 失败");
            }
        } catch (Exception e) {
            AppLog.writeCategory("checkin", "内勤签到 内勤离线签到 异常");
        }
        return isSignSuccess;
    }

    private int errorCodeOf(DAttendNetWrapBean result) {
        // A missing reply maps to 0, the same code used for network failures.
        return result == null ? 0 : result.getErrorCode();
    }

    /**
     * Uploads each photo's thumbUrl in the background. The request's toString becomes its tag,
     * stored both in lastUploadTag and in the callback, so only the latest upload's callback is
     * accepted.
     */
    private void uploadSignPhotos(ArrayList<StatusAttachment> photos) {
        AppLog.writeCategory("checkin", "内勤签到 内勤拍照 上传照片");
        PhotoUploadCallback callback = new PhotoUploadCallback();
        callback.setAttachments(photos);
        SendShareLocalFileRequest uploadRequest = new SendShareLocalFileRequest(callback);
        final ArrayList<String> paths = new ArrayList<>();
        for (StatusAttachment temp : photos) {
            paths.add(temp.getThumbUrl());
        }
        uploadRequest.setFilePaths(paths);
        lastUploadTag = uploadRequest.toString();
        uploadRequest.setTag(lastUploadTag);
        callback.setTag(lastUploadTag);
        uploadRequest.setBizType("attendance");
        NetworkManager.getInstance().enqueue(uploadRequest);
    }

    /**
     * Resubmits a stored sign and returns whether the server accepted it, filling an empty SSID or
     * BSSID from the current Wi-Fi. With no photo IDs it signs without photos. IDs that contain
     * the external storage path are local files, which are uploaded first. Any other IDs are sent
     * as they are.
     */
    boolean sign(double mLat, double mLon, String ssid, String bssid, String photoIds, String text, String token, String configId, String featureTemplateConfigIds, String positionId) {
        boolean emptyPhotoIds = TextUtils.isEmpty(photoIds);

        WifiInfo wifiInfo = CheckinFormatter.getWifiInfo();
        if (TextUtils.isEmpty(ssid)) {
            ssid = CheckinFormatter.getSsid(wifiInfo);
        }
        if (TextUtils.isEmpty(bssid)) {
            bssid = CheckinFormatter.getBssid(wifiInfo);
        }

        boolean contains = false;

        if (emptyPhotoIds) {
            //无离线图
            contains = offlineSign(mLat, mLon, ssid, bssid, "", text, token, configId, featureTemplateConfigIds, positionId);
        } else {
            // IDs that start with the external storage directory path take the upload branch,
            // while IDs that are already server file IDs go straight to offlineSign.
            contains = photoIds.contains(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (contains) {
                //有离线图
                contains = offlineUploadAndSign(mLat, mLon, ssid, bssid, photoIds, text, token, configId, featureTemplateConfigIds, positionId);
            } else {
                contains = offlineSign(mLat, mLon, ssid, bssid, photoIds, text, token, configId, featureTemplateConfigIds, positionId);
            }
        }
        return contains;
    }

    DAttendNetWrapBean getSignResult() {
        return signResult;
    }

    DABonusNetBean getBonusBean() {
        return bonusLoader.getBonus();
    }

    /**
     * Signs without photos: resets the stored photo state to empty, then sends with an empty photo
     * list.
     */
    void signOnline(String recordId, double mLat, double mLon, String feature, String configId, String positionId) {
        updateSignState(recordId, mLat, mLon, feature, "", "", "", configId, null, positionId);
        signWithWifi(recordId, mLat, mLon, "", feature, configId, positionId);
    }

    /**
     * Stores the sign state together with the photos, then uploads them. The sign itself is sent
     * from PhotoUploadCallback.onSuccess once the file IDs are known.
     */
    void signWithPhotos(String recordId, double mLat, double mLon, String feature, ArrayList<StatusAttachment> photos, String configId, String positionId) {
        updateSignState(recordId, mLat, mLon, feature, "", "", "", configId, photos, positionId);
        uploadSignPhotos(photos);
    }

    @Override
    public void onPageRefresh(boolean isFirstTime) {
        if (callback != null) {
            callback.onSignDone(signResult);
        }
    }

    /**
     * Receives the result of a photo upload and holds the photos and the request tag it was
     * created for.
     */
    public final class PhotoUploadCallback extends Response.ResponseCallback<List<KdFileInfo>> {
        /**
         * The photos passed to uploadSignPhotos, used only to find cached originals to delete.
         * Failure reports use the model's own list.
         */
        private List<StatusAttachment> attachments;
        /** The tag of the upload request this callback serves. */
        private Object tag;

        void setAttachments(List<StatusAttachment> temp) {
            this.attachments = temp;
        }

        void setTag(Object tag) {
            this.tag = tag;
        }

        Object getTag() {
            return tag;
        }

        @Override
        protected void onSuccess(List<KdFileInfo> kdFileInfos) {
            AppLog.writeCategory("checkin", "内勤签到 内勤拍照 上传照片 成功");
            // An empty result is reported as a failure with code 0 before anything is deleted or
            // signed.
            if (!ImagePreviewLauncher.isNotEmpty(kdFileInfos)) {
                callback.onSignResult(0, CollectionUtils2.getUUID(), mLat, mLon, mFeature, ssid, mBssid, mPhotoIds, configId, AttendSignModel.this.attachments, "", 0L);
                return;
            }
            StringBuilder sb = new StringBuilder();
            String cacheDir = PathUtils.getCachePath();
            // Joins the file IDs. For each returned file name, it deletes the matching original in
            // the cache directory now that it has been uploaded.
            for (KdFileInfo temp : kdFileInfos) {
                sb.append(temp.getFileId());
                sb.append(",");

                String fileName = temp.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    String originalUrl = findOriginalUrl(fileName, attachments, cacheDir);
                    if (!TextUtils.isEmpty(originalUrl)) {
                        FileUtils2.deleteFile(originalUrl);
                    }
                }
            }
            // The list is not empty here, so at least one comma was appended and there is a
            // character to remove.
            sb.deleteCharAt(sb.length() - 1);

            String fileIds = sb.toString();
            if (!TextUtils.isEmpty(fileIds)) {
                mPhotoIds = fileIds;
            }
            // Sends the sign with the record ID saved by updateSignState and the new file IDs.
            signWithWifi(mRemoveRecordId, mLat, mLon, fileIds, mFeature, configId, positionId);
        }

        @Override
        protected boolean isPageAlive() {
            // A missing tag or context means the page is gone. Otherwise the result counts only if
            // the context is alive and the tag equals lastUploadTag, ignoring case, so the result
            // of a superseded upload is dropped.
            Object tag = getTag();
            if (tag == null || AttendSignModel.this.getContext() == null) {
                AppLog.writeCategory("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
                return false;
            }
            boolean isAlive = ActionLogger.isContextAlive(AttendSignModel.this.getContext()) && ((String) getTag()).equalsIgnoreCase(lastUploadTag);
            if (!isAlive) {
                AppLog.writeCategory("checkin", "内勤签到 内勤拍照 上传照片 页面被关闭");
            }
            return isAlive;
        }

        @Override
        protected void onFailure(NetworkException exception) {
            // Upload failure is reported with code 0. Any offline record stored then carries the
            // photo IDs from updateSignState, which may be local thumb paths that sign() uploads
            // later.
            AppLog.writeCategory("checkin", "内勤签到 内勤拍照 上传照片 失败");
            callback.onSignResult(0, CollectionUtils2.getUUID(), mLat, mLon, mFeature, ssid, mBssid, mPhotoIds, configId, AttendSignModel.this.attachments, "", 0L);
        }
    }
}
