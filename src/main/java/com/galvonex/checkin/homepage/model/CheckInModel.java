/*
 * Drives the check-in home page: it loads sign points and records, tracks location and config,
 * decides which sign mode and detail panel apply, and carries a sign from button click to server
 * result. Location, config, list and picture-sign models call back into it through the four
 * implemented listener interfaces, and it pushes results to the presenter and status controller.
 * State such as signType, mRemoveRecordId, signLatitude/signLongitude, signAddress and photoFile
 * is set by one step and read by a later one, often across an activity result. bindCallbacks must
 * run before sign results can arrive, and onCreate, onResume, onPause and onDestroy follow the
 * host activity's lifecycle.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.Session;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.TipUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.renhe.yzj.R;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.StatusController;
import com.galvonex.checkin.homepage.control.detail.AttendAreaCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendAreaInfo;
import com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendGeneralCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendGpsCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendIdleCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendOuterCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendWifiCtrl;
import com.galvonex.checkin.homepage.builder.RecordBuilderFactory;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.util.LocationCallback;
import com.galvonex.checkin.util.LocationUtil;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.AppLog;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionHelper;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Central coordinator for one check-in screen; it owns the sub-models built in its constructor and
 * is their listener, so every location fix, config load, list load and picture sign ends in one of
 * its callbacks.
 */
public class CheckInModel implements DailyAttendSignListModel.SignListCallback, DailyLocationModel.DailyLocationListener, SignConfigModel.SignConfigCallback, PictureSignModel.PictureSignCallback {

    private static final String TAG = "CheckInModel";
    // Time span in which the last composite record may still be replaced
    private static final long RECORD_EDITABLE_DURATION_MS = 20 * 60 * 1000L;

    /**
     * Host screen, used as Context for dialogs, permissions and camera launches and as the source
     * of the record list and map state.
     */
    private DailyAttendHomePageActivity activity;
    /**
     * Local storage shared by the config and sign-list models, so both read and write the same
     * cached points and records.
     */
    private DailyAttendPersistenceModel persistenceModel;
    private SignConfigModel configModel;
    private DailyLocationModel locationModel;
    private DailyAttendSignListModel pointModel;
    private DailyAttendPresenter presenter;
    private StatusController statusController;
    private com.galvonex.checkin.homepage.control.DialogHelper dialogHelper;
    private SignModel signModel;

    /**
     * Sign points from the last local or server load; refreshPoints and loadLocalPoints replace
     * it, clearPointList empties it, and getSignMode counts its size to pick a mode.
     */
    private List<PointBean> pointList;
    /**
     * Record the next sign replaces; onSignClick and doSignByType set it only in composite mode,
     * otherwise null, and later result handlers read it.
     */
    private String mRemoveRecordId;
    /**
     * Target file for the current camera capture; it is set just before each camera launch so the
     * matching activity result can find the photo.
     */
    private File photoFile;
    /**
     * Current detail-panel state: 0 idle (resetState), 1 in a sign place (prepareSignState), 3
     * outer sign (showGpsSignState), 5 general (showGeneralSignState); doSignByType switches on
     * it.
     */
    private int signType = 0;

    /**
     * Set by signWithLocation and passed to the outer-sign screen, including later from
     * handleLocationSign.
     */
    private long signTime = 0;
    /**
     * Coordinates sent with the next sign; startSign, signAtPosition and handleLocatedLocation
     * fill them before calling signModel.
     */
    private double signLatitude = 0;
    private double signLongitude = 0;
    /**
     * Resolved sign address from buildSignAddress; empty means the default address from
     * ImagePreviewLauncher is used, and going offline resets it.
     */
    private String signAddress = "";
    /**
     * Count of failed-sign dialogs shown; handleSignError stops offering the dialog at 3 and
     * onPhotoSignPicked uses a non-zero count to skip the upload screen.
     */
    private int photoRetryCount = 0;
    /**
     * Bound to the main looper so handleSignError's dialogs run on the UI thread even when message
     * 2 is sent from a network or location callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 is sent by onPhotoSignResult when no photo URL came back and by
            // handleLocateFailure; both lead to the error dialog or camera fallback.
            if (msg.what == 2) {
                handleSignError();
            }
        }
    };
    /**
     * True while startSign waits for a fix; cancelling the loading dialog or a Wi-Fi sign clears
     * it, and handleLocatedLocation and handleLocateFailure do nothing once it is false.
     */
    private boolean locating = false;
    private String workStatusText;
    /**
     * Set from bindCallbacks; while true, retryOneKeySign posts an automatic sign once a sign
     * state and network are available.
     */
    private boolean oneKeySignPending;
    /**
     * Clears the pending flag before signing so the automatic sign fires at most once per
     * bindCallbacks; it signs with the check-in layout as anchor view and no record to replace.
     */
    private Runnable oneKeySignRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logDebug(TAG, "一键签到");
            oneKeySignPending = false;
            onSignClick(activity.getCheckInLayout(), null);
        }
    };
    /**
     * Receives sign results from signModel; bindCallbacks installs it, so no result is handled
     * before that call.
     */
    private SignCallback signResultCallback = new SignCallback() {
        @Override
        public void onPhotoSignResult(int flag,
                                      String shiftId,
                                      double clockInLat,
                                      double clockInLong,
                                      String clockInAddress,
                                      String recordId,
                                      String pointName,
                                      String pointType,
                                      String reason,
                                      List<StatusAttachment> mImgList,
                                      String sourceUrl, long timeInMillis) {
            // The outcome is read from signModel rather than the parameters, so error codes come
            // from the latest server reply.
            DAttendNetWrapBean dAttendNetWrapBean = signModel.getSignResult();
            if (dAttendNetWrapBean != null) {
                if (!dAttendNetWrapBean.isSuccess()) {
                    final int errorCode = dAttendNetWrapBean.getErrorCode();
                    // Codes 1004 and 1005 retry the sign through signWithLocation with the current
                    // replace target instead of reporting an error; failures with other codes fall
                    // through to the URL check below.
                    if (1004 == errorCode || 1005 == errorCode) {
                        signWithLocation(mRemoveRecordId);
                        return;
                    }
                    if (1006 == errorCode) {
                        ToastUtils.show(MelvenixApplication.getContext(), R.string.mobilesign_time_wrong);
                        return;
                    }
                    if (2222 == errorCode) {
                        ToastUtils.showText(MelvenixApplication.getContext(), dAttendNetWrapBean.getError());
                        return;
                    }
                    if (1111 == errorCode) {
                        ImagePreviewLauncher.showErrorDialog(activity, dAttendNetWrapBean.getError());
                        return;
                    }
                }
            }
            // With no photo URL the sign is treated as failed and routed through message 2 to
            // handleSignError; otherwise the photo record is built and handed to the presenter.
            if (TextUtils.isEmpty(sourceUrl)) {
                handler.sendEmptyMessage(2);
            } else {
                // Punch location falls back to -1 when the reply or its data is missing, so
                // building the record does not need a full reply.
                final int punchLocation = (dAttendNetWrapBean != null && dAttendNetWrapBean.getData() != null) ? dAttendNetWrapBean.getData().getClockInType() : -1;
                DASignFinalData signFinalData = ImagePreviewLauncher.createPhotoSignData(shiftId, punchLocation, clockInAddress, pointType, mImgList, sourceUrl, timeInMillis);
                presenter.onSignUpdated(signFinalData, mRemoveRecordId, getSignMode());
            }
        }

        @Override
        public void onSignInvalid() {
            CheckinFormatter.checkAttendState(activity);
        }

        @Override
        public void onSignSuccess(DAttendNetWrapBean dAttendNetWrapBean) {
            final int signMode = getSignMode();
            // The record is built for the current sign mode and point list, and the remove id it
            // carries, not mRemoveRecordId, tells the presenter which row to replace.
            DASignFinalData signFinalData = CheckinFormatter.toSignFinalData(dAttendNetWrapBean, signMode, pointList);
            presenter.onSignUpdated(signFinalData, signFinalData.getRemoveRecordId(), signMode);
            DABonusNetBean bonusBean = signModel.getBonusBean();
            // This timestamp is what checkSignInterval measures the minimum gap against on the
            // next sign.
            TeamConfig.setLastSignInSuccessTime(System.currentTimeMillis());
            // The first successful check-in shows a one-time dialog and clears the flag; later
            // successes try the success dialog and fall back to a toast when it returns false.
            if (DefaultLogo.isFirstCheckIn()) {
                DefaultLogo.setFirstCheckIn(false);
                com.galvonex.checkin.homepage.control.DialogHelper.showFirstCheckInDialog(activity);
            } else {
                boolean b = dialogHelper.showSignSuccessDialog(dAttendNetWrapBean, bonusBean);
                if (!b) {
                    ToastUtils.showWithDuration(MelvenixApplication.getContext(), R.string.checkin_success, 0);
                }
            }
        }
    };

    /**
     * Builds every sub-model against the same activity; the persistence model is created before
     * the config and list models because both take it.
     */
    public CheckInModel(@NonNull DailyAttendHomePageActivity activity, @NonNull DailyAttendPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        dialogHelper = new com.galvonex.checkin.homepage.control.DialogHelper(this.activity);
        statusController = new com.galvonex.checkin.homepage.control.StatusController(this.activity, this.presenter);
        signModel = new SignModel(this.activity);
        persistenceModel = new DailyAttendPersistenceModel(this.activity);
        configModel = new SignConfigModel(persistenceModel, this);
        pointModel = new DailyAttendSignListModel(this.activity, persistenceModel);
        locationModel = new DailyLocationModel(this.activity, this);
    }

    /**
     * Null until a camera launch has assigned photoFile.
     */
    private String getPhotoPath() {
        return photoFile != null ? photoFile.getAbsolutePath() : null;
    }

    /**
     * Handles the inner camera result: if the full-size file is missing or under 1000 bytes, the
     * thumbnail Bitmap in the "data" extra is saved to the same path; with no usable thumbnail
     * nothing is previewed.
     */
    private void onPhotoDataResult(Intent data) {
        if (TextUtils.isEmpty(getPhotoPath())) return;
        final File file = new File(getPhotoPath());
        // A cached sign address wins; otherwise a default is derived from location and config.
        String address = TextUtils.isEmpty(signAddress) ? ImagePreviewLauncher.getDefaultAddress(locationModel, configModel) : signAddress;
        if (!file.exists() || file.length() < 1000) {
            if (data != null && data.hasExtra("data")) {
                final Bitmap photo = data.getParcelableExtra("data");
                if (photo != null && photo.getByteCount() > 0) {
                    ImageUtils.saveBitmap(photo, getPhotoPath());
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        ImagePreviewLauncher.launchPhotoPreview(activity, getPhotoPath(), address);
    }

    /**
     * Signs directly with a watermarked photo returned under "extra_sign_watermark_photo_source";
     * a missing extra or a value that does not cast to ImageUrl ends silently.
     */
    private void onWatermarkPhotoSignResult(Intent data) {
        if (data == null || !data.hasExtra("extra_sign_watermark_photo_source")) {
            AppLog.logDebug(TAG, "signIn with photo fetch failed by no bundle.");
            return;
        }
        final ImageUrl attachment = CollectionUtils2.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
        if (attachment == null) return;
        ImagePreviewLauncher.recordPhotoPath(attachment.getOriginalUrl());

        // A record is replaced only in composite mode; other modes always sign a new record.
        final String removeId = configModel.isComposite() ? mRemoveRecordId : null;
        final ArrayList<StatusAttachment> attachmentList = new ArrayList<>();
        attachmentList.add(attachment);
        final String address = TextUtils.isEmpty(signAddress) ? ImagePreviewLauncher.getDefaultAddress(locationModel, configModel) : signAddress;
        final String gpsLocation = ImagePreviewLauncher.getGpsLocation(presenter, locationModel.getAddress(), configModel);
        signModel.signInWithAttachments(removeId, signLatitude, signLongitude, address, attachmentList, configModel.getConfigId(), gpsLocation);
    }

    /**
     * Chooses the next screen for a picked photo: online with no earlier failures goes to the
     * sign-and-upload screen, otherwise to the picture-only screen; both report back with code 63.
     */
    private void onPhotoSignPicked(Intent data) {
        if (data == null) return;
        final ImageUrl imageUrl = CollectionUtils2.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
        if (imageUrl == null) return;
        ImagePreviewLauncher.recordPhotoPath(imageUrl.getOriginalUrl());
        ArrayList<ImageUrl> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        if (CheckinFormatter.isOnline() && photoRetryCount <= 0) {
            MobileSignAndUploadPictureActivity.launch(activity, imageUrls, mRemoveRecordId, configModel.getConfigId(), 63);
        } else {
            MobileSignPictureActivity.start(activity, imageUrls, 63);
        }
    }

    /**
     * Always forwards to the sign-and-upload screen, without the online and retry checks of
     * onPhotoSignPicked.
     */
    private void onUploadPhotoResult(Intent data) {
        if (data == null) return;
        final ImageUrl imageUrl = CollectionUtils2.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
        if (imageUrl == null) return;
        ImagePreviewLauncher.recordPhotoPath(imageUrl.getOriginalUrl());
        ArrayList<ImageUrl> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        MobileSignAndUploadPictureActivity.launch(activity, imageUrls, mRemoveRecordId, configModel.getConfigId(), 63);
    }

    /**
     * Result of the sign screen: a cancel extra ends it, a "sign_in" extra signs at the returned
     * position, otherwise the intent may ask for the camera or carry a picked location.
     */
    private void onSignIntentResult(Intent data) {
        if (data == null) {
            return;
        }
        if (data.hasExtra("sign_cancel")) {
            return;
        }
        if (data.hasExtra("sign_in")) {
            final double latitude = data.getDoubleExtra("sign_in_lat", 0);
            final double longitude = data.getDoubleExtra("sign_in_lon", 0);
            // A coordinate of exactly 0 counts as missing, so a result with latitude 0 is ignored
            // rather than signed.
            if (latitude != 0 && longitude != 0) {
                signAtPosition(latitude, longitude);
            }
        } else {
            if (handleCaptureFlag(data)) {
                return;
            }
            if (handleLocationSign(data)) {
                AppLog.logDebug(TAG, "外勤签到");
            }
        }
    }

    /**
     * The state extra defaults to 2, so a result without it is handled as an update of
     * mRemoveRecordId's record rather than a new sign.
     */
    private void onNewCheckInResult(Intent data) {
        if (data == null) {
            return;
        }
        final int state = data.getIntExtra("mobile_newcheckin_sign_state", 2);
        if (state == 1) {
            ImagePreviewLauncher.onNewCheckInSigned(activity, presenter, pointList, configModel, data, getSignMode());
        } else if (state == 2) {
            ImagePreviewLauncher.onNewCheckInUpdated(presenter, mRemoveRecordId, data, getSignMode());
        }
    }

    /**
     * Returns true only when the intent carries a "location" KDLocation, after launching the
     * outer-sign screen with it; the address falls back to the feature name when blank.
     */
    private boolean handleLocationSign(Intent data) {
        final KDLocation location = (KDLocation) data.getSerializableExtra("location");
        if (location != null) {
            final double lat = location.getLatitude();
            final double lon = location.getLongitude();
            String mAddress = location.getFeatureName();
            String address = location.getAddress();
            if (CameraUtil.isBlank(address)) {
                address = mAddress;
            }
            final boolean hasCrm = configModel.isCrmVip();
            final boolean openExtraPicture = configModel.isOpenExtraPicture();
            final boolean hasLocation = configModel.hasGpsAttendanceSets();
            final int extraRange = configModel.getExtraRange();
            String removeId = configModel.isComposite() ? mRemoveRecordId : null;
            // Unlike signWithLocation, this path passes the configured extra range rather than 0.
            ImagePreviewLauncher.launchOuterSign(activity, signTime, configModel.getConfigId(), removeId, lat, lon, mAddress, address, hasCrm, hasLocation, openExtraPicture, extraRange);
            return true;
        }
        return false;
    }

    private boolean handleCaptureFlag(Intent data) {
        if (data.getBooleanExtra("capture", false)) {
            openCameraForSign(CollectionUtils2.getString(R.string.mobilesign_locatefailed_opencamera_sign));
            return true;
        }
        return false;
    }

    /**
     * A result code of 0 (cancelled) is ignored; otherwise the captured photo opens the photo-sign
     * screen, with isInner telling it which flow started the camera.
     */
    private void handlePhotoPermissionResult(int resultCode, boolean isInner) {
        if (resultCode != 0) {
            String path = getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                ImagePreviewLauncher.launchPhotoSign(activity, path, isInner);
            }
        }
    }

    private void clearPointList() {
        if (pointList != null) {
            pointList.clear();
        }
    }

    /**
     * Skipped when either coordinate is exactly 0; once the map has moved, markers and the
     * location panel update only if the listener reports the position inside the company area.
     */
    private void moveMapAndSign(final KDLocation location, final double latitude, final double longitude) {
        if (location == null || latitude == 0 || longitude == 0) return;
        presenter.moveMapTo(new LatLng(latitude, longitude), new DailyAttendAMapCtrl.CompanyInsideListener() {
            @Override
            public void onInsideChanged(boolean isInsideCompany) {
                if (isInsideCompany) {
                    updateGpsMarkers(configModel.getGpsAttendanceSets());
                    notifySignLocation(location, signType);
                }
            }
        });
    }

    /**
     * Fallback panel with no status text; used offline or without a valid fix, and signType 5
     * makes the next click open the photo camera.
     */
    private void showGeneralSignState() {
        final AttendGeneralCtrl gpsSignState = new AttendGeneralCtrl(null);
        presenter.setDetailCtrl(gpsSignState);
        signType = 5;
    }

    /**
     * Outer-sign panel shown when online with a fix but outside every sign place; signType 3 sends
     * the next click to signWithLocation.
     */
    private void showGpsSignState() {
        final AttendOuterCtrl gpsSignState = new AttendOuterCtrl(workStatusText);
        presenter.setDetailCtrl(gpsSignState);
        signType = 3;
    }

    /**
     * Shows a location-problem status only when GPS sets exist: with no Wi-Fi sets it picks 12 or
     * 5 depending on whether location is enabled, with Wi-Fi sets it shows 13 only if location and
     * network are both on.
     */
    void showNoGpsState() {
        final List<DGpsAttendSetsBean> gpsSets = configModel.getGpsAttendanceSets();
        final List<DWifiAttendSetsBean> wifiSets = configModel.getWifiAttendanceSets();
        if (CollectionUtils2.isEmpty(gpsSets)) return;
        if (CollectionUtils2.isEmpty(wifiSets)) {
            if (CheckinFormatter.isLocationEnabled()) {
                statusController.showStatus(12, null);
            } else {
                statusController.showStatus(5, null);
            }
        } else if (CheckinFormatter.isLocationEnabled() && NetworkUtils.isNetworkConnected(activity)) {
            statusController.showStatus(13, null);
        }
    }

    /**
     * Called from the location request failure; it is ignored after the activity is destroyed or
     * once the user cancelled, otherwise it stops locating, queues the error dialog and asks for a
     * retry.
     */
    private void handleLocateFailure() {
        if (ActionLogger.isActivityDestroyed(activity)) return;
        dialogHelper.dismissLoading();
        if (!locating) return;
        locationModel.stopLocationManager();
        handler.sendEmptyMessage(2);
        locationModel.requestLocateRetry();
    }

    /**
     * Enforces the user's minimum gap between successful signs. Example: interval 60000 ms, last
     * success 20000 ms ago, so 20000 < 60000 and the remaining 40000 ms is shown and false
     * returned. A non-positive duration, such as a clock set back, passes.
     */
    private boolean checkSignInterval() {
        final long signInInterval = TeamConfig.getUserSignInInterval();
        final long lastSignInTime = TeamConfig.getLastSignInSuccessTime();
        final long duration = System.currentTimeMillis() - lastSignInTime;
        if (duration < signInInterval && duration > 0) {
            final String latestTime = ImagePreviewLauncher.formatRemainingTime(signInInterval - duration);
            ToastUtils.showText(MelvenixApplication.getContext(), latestTime);
            return false;
        }
        return true;
    }

    /**
     * The explanation dialog is shown once: the flag is cleared before showing it, and the camera
     * opens only when the dialog's button is pressed.
     */
    private void requestInnerPhoto() {
        if (TeamConfig.isManagerOpenInnerCheckInNeedTakePhoto()) {
            TeamConfig.setManagerOpenInnerCheckInNeedTakePhoto(false);
            DialogUtils.createShownConfirmDialog(activity, activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_title),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_content),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_iknow),
                    new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View view) {
                            openInnerCamera();
                        }
                    });
        } else {
            openInnerCamera();
        }
    }

    private void openInnerCamera() {
        AppLog.logDebug(TAG, "签到->内勤拍照签到");
        openInnerCameraSign(CollectionUtils2.getString(R.string.mobile_check_in_need_take_photo));
    }

    private void openPhotoCamera() {
        AppLog.logDebug(TAG, "签到->拍照签到");
        openPhotoCameraSign(CollectionUtils2.getString(R.string.mobilesign_locatefailed_opencamera_sign));
    }

    /**
     * Triggered after each fix and list load; removing earlier posts first means several triggers
     * inside 500 ms produce one sign, and the runnable clears the pending flag.
     */
    private void retryOneKeySign() {
        if (oneKeySignPending && signType != 0 && CheckinFormatter.isOnline()) {
            handler.removeCallbacks(oneKeySignRunnable);
            handler.postDelayed(oneKeySignRunnable, 500L);
        }
    }

    /**
     * Mode for building record lists: 2 when the new attend mode is off, or for classic config, or
     * for at most one point; 1 for composite; 0 otherwise. Example: new mode, not composite or
     * classic, three points gives 0.
     */
    private int getSignMode() {
        if (!CheckinFormatter.isNewAttendMode()) {
            return 2;
        }
        if (this.configModel != null) {
            if (this.configModel.isComposite()) return 1;
            if (this.configModel.isClassicVersion()) return 2;
            if (isSinglePoint()) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * A null list counts as a single point, so before points load the mode stays 2.
     */
    private boolean isSinglePoint() {
        if (pointList == null || pointList.size() <= 1) {
            return true;
        }
        return false;
    }

    /**
     * The first three failures show a dialog whose right button opens the photo camera,
     * incrementing the count each time; from the fourth failure the camera opens directly with no
     * dialog.
     */
    private void handleSignError() {
        if (photoRetryCount >= 3) {
            openPhotoCameraSign(CollectionUtils2.getString(R.string.mobilesign_badnetwork_opencamera_sign));
        } else {
            photoRetryCount++;
            DialogUtils.createShownTwoButtonDialog(activity, CollectionUtils2.getString(R.string.checkin_dialog_signin_error), CollectionUtils2.getString(R.string.checkin_dialog_location_error_msg), CollectionUtils2.getString(R.string.cancel), new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, CollectionUtils2.getString(R.string.checkin_dialog_location_error_btn_right),
                    new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View view) {
                            openPhotoCameraSign(CollectionUtils2.getString(R.string.mobilesign_badnetwork_opencamera_sign));
                        }
                    });
        }
    }

    /**
     * Merges server points with the day's signs and redraws the list for the current mode; it runs
     * only after a successful list fetch.
     */
    private void refreshPoints() {
        pointList = pointModel.getPoints2();
        final List<DAttendNetBean> signList = pointModel.getSigns2();
        final List<DASignFinalData> dayConfig = CheckinFormatter.mergeSigns(pointList, signList);
        showSignResult(pointList, dayConfig);
    }

    /**
     * Sets signType 1 and picks the panel: Wi-Fi attendance first, then a named attend area, else
     * the GPS panel; the camera goes to the matched GPS set, or to a default view when both
     * coordinates are 0.
     */
    private void prepareSignState(String configName, double latBeans, double logBeans) {
        signType = 1;
        if (configModel.isWifiAttendanceEnabled()) {
            AttendDetailCtrl wifiSignState = new AttendWifiCtrl(workStatusText);
            presenter.setDetailCtrl(wifiSignState);
        } else if (configModel.isInAttendArea(configName)) {
            AttendAreaInfo areaInfo = new AttendAreaInfo(configName);
            AttendAreaCtrl areaSignState = new AttendAreaCtrl(workStatusText, areaInfo);
            presenter.setDetailCtrl(areaSignState);
        } else {
            AttendDetailCtrl gpsSignState = new AttendGpsCtrl(workStatusText);
            presenter.setDetailCtrl(gpsSignState);
        }
        statusController.showStatus(0, null);
        if (latBeans == 0 && logBeans == 0) {
            presenter.moveCamera(null);
        } else {
            final LatLng latLng = new LatLng(latBeans, logBeans);
            presenter.moveCamera(latLng);
        }
        // Marks the check-in as located for the hybrid layer once a sign place has matched.
        HybridSupport.setCheckInLocated(true);
    }

    /**
     * The first fix shows the full result and clears the first-location flag; later fixes only
     * update it, so the flag must be reset, as on permission grant, to get the full view again.
     */
    private void notifySignLocation(KDLocation location, int status) {
        if (locationModel.isFirstLocation()) {
            presenter.showResult(true, location, status);
            locationModel.setFirstLocation(false);
        } else {
            presenter.onLocationUpdated(location, status);
        }
    }

    private void updateGpsMarkers(List<DGpsAttendSetsBean> gpsAttendanceSets) {
        presenter.showGpsSets(gpsAttendanceSets);
    }

    /**
     * Returns true when no sign call was made (user cancelled, or an inner photo is required) and
     * false after calling signModel.signIn; the success callback in startSign asks for a
     * relocation retry only in the false case.
     */
    private boolean handleLocatedLocation(@NonNull KDLocation kdLocation) {
        dialogHelper.dismissLoading();
        if (!locating) return true;
        // When the activity reports suppression the fix is snapped by LocationUtil against the GPS
        // sets before being stored and signed.
        if (activity.isSuppressed()) {
            final LatLng latLng = LocationUtil.adjustLatLng(configModel.getGpsAttendanceSets(), new LatLng(kdLocation.getLatitude(), kdLocation.getLongitude()), activity, false);
            kdLocation.setLatitude(latLng.latitude);
            kdLocation.setLongitude(latLng.longitude);
        }
        signLatitude = kdLocation.getLatitude();
        signLongitude = kdLocation.getLongitude();
        locationModel.updateLocation(kdLocation);

        if (configModel.isNeedPhotoInner()) {
            requestInnerPhoto();
            return true;
        }

        final String removeId = configModel.isComposite() ? mRemoveRecordId : null;
        final String address = TextUtils.isEmpty(signAddress) ? ImagePreviewLauncher.getDefaultAddress(locationModel, configModel) : signAddress;
        final String gpsLocation = ImagePreviewLauncher.getGpsLocation(presenter, locationModel.getAddress(), configModel);
        signModel.signIn(removeId,
                signLatitude,
                signLongitude,
                address,
                configModel.getConfigId(),
                gpsLocation);
        return false;
    }

    /**
     * Used by the sign screen's returned coordinates; they are stored even when offline, but the
     * sign is sent only online, and only if no inner photo is required.
     */
    private void signAtPosition(double latitude, double longitude) {
        signLatitude = latitude;
        signLongitude = longitude;
        if (!CheckinFormatter.isOnline()) {
            ToastUtils.showText(MelvenixApplication.getContext(), CollectionUtils2.getString(R.string.mobilesign_hasnot_network));
        } else {
            if (configModel.isNeedPhotoInner()) {
                requestInnerPhoto();
            } else {
                final String removeId = configModel.isComposite() ? mRemoveRecordId : null;
                final String address = TextUtils.isEmpty(signAddress) ? ImagePreviewLauncher.getDefaultAddress(locationModel, configModel) : signAddress;
                final String gpsLocation = ImagePreviewLauncher.getGpsLocation(presenter, locationModel.getAddress(), configModel);
                signModel.signIn(removeId,
                        signLatitude,
                        signLongitude,
                        address,
                        configModel.getConfigId(),
                        gpsLocation);
            }
        }
    }

    /**
     * The builder is chosen by sign mode and calls back into this model, for example through
     * showPointsPreview, to draw the list.
     */
    private void showSignResult(final List<PointBean> pointList, List<DASignFinalData> newSignData) {
        final int mode = getSignMode();
        RecordBuilderFactory.create(mode).build(this, newSignData, pointList);
    }

    /**
     * mRemoveRecordId is filtered by composite mode, but the raw id is passed to the chosen path;
     * signType 0 matches no case, so a click before any state is set does nothing.
     */
    private void doSignByType(String removeRecordId) {
        mRemoveRecordId = configModel.isComposite() ? removeRecordId : null;
        switch (signType) {
            case 1:
                startSign(removeRecordId);
                break;
            case 3:
                signWithLocation(removeRecordId);
                break;
            case 5:
                openPhotoCamera();
                break;
        }
    }

    /**
     * With no extra range and a known location the outer-sign screen opens directly at that
     * location with range 0; otherwise the user picks a place on the location-sign screen.
     */
    private void signWithLocation(String recordId) {
        signTime = System.currentTimeMillis();
        if (configModel.getExtraRange() == 0 &&
                locationModel.getLocation() != null) {
            final KDLocation kdLocation = locationModel.getLocation();
            final double lat = kdLocation.getLatitude();
            final double lon = kdLocation.getLongitude();
            String mAddress = kdLocation.getFeatureName();
            String address = kdLocation.getAddress();
            if (CameraUtil.isBlank(address)) {
                address = mAddress;
            }

            final boolean hasLocation = configModel.hasGpsAttendanceSets();
            final boolean hasCrmVip = configModel.isCrmVip();
            final boolean openExtraPicture = configModel.isOpenExtraPicture();
            ImagePreviewLauncher.launchOuterSign(activity, signTime, configModel.getConfigId(), recordId, lat, lon, mAddress, address, hasCrmVip, hasLocation, openExtraPicture, 0);
        } else {
            ImagePreviewLauncher.launchLocationSign(activity, configModel.getGpsAttendanceSets(), locationModel.getLocation());
        }
    }

    /**
     * Each of the three camera openers uses its own permission code (51, 52, 50) so onGranted
     * reopens the same camera with the same result code (31, 33, 32).
     */
    private void openCameraForSign(String msg) {
        TipUtils.showTip(msg);
        if (!PermissionHelper.hasPermission(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 51, "android.permission.CAMERA");
        } else {
            photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
            CameraUtil.startCamera(activity, 31, photoFile);
        }
    }

    private void openPhotoCameraSign(String msg) {
        AppLog.logDebug(TAG, "openPhotoCameraSignPhoto due to " + msg);
        if (!PermissionHelper.hasPermission(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 52, "android.permission.CAMERA");
        } else {
            photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
            CameraUtil.startCamera(activity, 33, photoFile);
        }
    }

    private void openInnerCameraSign(String msg) {
        TipUtils.showTip(msg);
        if (!PermissionHelper.hasPermission(activity, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions(activity, 50, "android.permission.CAMERA");
        } else {
            photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
            CameraUtil.startCamera(activity, 32, photoFile);
        }
    }

    /**
     * Order matters: interval check, then position snapshot, then network check, then either an
     * immediate Wi-Fi sign or a GPS range check that may wait for a fix.
     */
    private void startSign(String recordId) {
        if (!checkSignInterval()) return;
        signLatitude = locationModel.getLatitude();
        signLongitude = locationModel.getLongitude();
        if (!CheckinFormatter.isOnline()) {
            ToastUtils.showText(MelvenixApplication.getContext(), CollectionUtils2.getString(R.string.mobilesign_hasnot_network));
            return;
        }

        // The flag is set before branching so any locate callback started below is honoured; the
        // Wi-Fi branch clears it at once because it signs without waiting.
        locating = true;
        if (configModel.isWifiAttendanceEnabled()) {
            locating = false;
            if (configModel.isNeedPhotoInner()) {
                requestInnerPhoto();
            } else {
                final String address = TextUtils.isEmpty(signAddress) ? ImagePreviewLauncher.getDefaultAddress(locationModel, configModel) : signAddress;
                final String gpsLocation = ImagePreviewLauncher.getGpsLocation(presenter, locationModel.getAddress(), configModel);
                signModel.signIn(recordId, signLatitude, signLongitude, address, configModel.getConfigId(), gpsLocation);
            }
        } else {
            final boolean isGpsInRange = configModel.isInGpsRange(signLatitude, signLongitude);
            // A position outside every GPS range goes to the outer-sign path instead of an
            // in-place sign.
            if (!isGpsInRange) {
                signWithLocation(recordId);
            } else {
                dialogHelper.showLoading(R.string.mobilesign_locating, false, new com.galvonex.checkin.homepage.control.DialogHelper.LoadingCancelListener() {
                    @Override
                    public void onCancel() {
                        locating = false;
                    }
                });
                // Fix sources in order of preference: the model's valid location, then the
                // location manager's cached fix, then a fresh cached-location request.
                if (locationModel.hasValidLocation()) {
                    handleLocatedLocation(locationModel.getLocation());
                } else {
                    final LocationManager2 manager2 = LocationManager2.getInstance(activity);
                    final LocationInfo lastLocation = manager2.getCachedLocation();
                    if (lastLocation != null) {
                        handleLocatedLocation(new KDLocation(lastLocation));
                    } else {
                        manager2.requestCachedLocation(new LocationCallback() {
                            @Override
                            public void onFailed(@NonNull LocationType type, int fromCode, @NonNull LocationErrorType error, @Nullable String failedHint) {
                                handleLocateFailure();
                            }

                            @Override
                            protected void onSuccess(@NonNull LocationType type, @NonNull KDLocation kdLocation) {
                                // A result arriving after the screen is destroyed is dropped
                                // before touching dialogs or models.
                                if (ActionLogger.isActivityDestroyed(activity)) return;
                                locationModel.stopLocationManager();
                                if (handleLocatedLocation(kdLocation)) return;
                                locationModel.requestLocateRetry();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Recomputes the sign panel and status from network, location and config. Offline it resets to
     * the general panel; online it counts as a GPS sign when inside a GPS set, when Wi-Fi
     * attendance is on, or when the address is in an attend area.
     */
    private void refreshSignState(boolean needMove, boolean validate) {
        if (!CheckinFormatter.isOnline()) {
            statusController.showStatus(2, null);
            signAddress = "";
            showGeneralSignState();
            return;
        }

        final String address = locationModel.getAddress();
        final List<DWifiAttendSetsBean> wifiSets = configModel.getWifiAttendanceSets();
        final List<DGpsAttendSetsBean> gpsSets = configModel.getGpsAttendanceSets();
        final List<DAttAidPosition> aidPositions = configModel.getAttAidPositions();
        final boolean enableWifi = configModel.isWifiAttendanceEnabled();
        final int gpsIndex = CheckinFormatter.findGpsSetIndex(locationModel.getLatitude(), locationModel.getLongitude(), gpsSets);
        final boolean isInGpsSets = gpsIndex >= 0;
        final boolean isInAttendPlaces = configModel.isInAttendArea(address);
        final boolean isGpsSign = isInGpsSets || enableWifi || isInAttendPlaces;
        if (isGpsSign) {
            buildSignAddress(address, wifiSets, gpsSets, aidPositions, enableWifi, isInAttendPlaces);
            signWithGpsSetting(address, gpsSets, gpsIndex);
        } else {
            updateSignButtonState(gpsSets, wifiSets, validate);
        }
        // Because the branch above has just set signType (1 on the GPS path, 3 or 5 otherwise),
        // this redraws the markers when needMove is set or the position is outside every sign
        // place.
        if (needMove || (signType != 1 && isGpsSign) || (signType != 2 && !isGpsSign)) {
            updateGpsMarkers(gpsSets);
        }
        updateWorkStatus();
    }

    /**
     * gpsIndex is -1 when no set matched, and coordinates 0 then make prepareSignState use the
     * default camera view.
     */
    private void signWithGpsSetting(String address, List<DGpsAttendSetsBean> gpsSets, int gpsIndex) {
        final boolean hasGps = !CollectionUtils2.isEmpty(gpsSets) && gpsIndex >= 0;
        final double latitude = hasGps ? gpsSets.get(gpsIndex).getLat() : 0;
        final double longitude = hasGps ? gpsSets.get(gpsIndex).getLng() : 0;
        prepareSignState(address, latitude, longitude);
    }

    /**
     * Keeps the previous signAddress when the resolver returns empty, so a transient empty result
     * does not erase a known address.
     */
    private void buildSignAddress(String address, List<DWifiAttendSetsBean> wifiSets, List<DGpsAttendSetsBean> gpsSets, List<DAttAidPosition> aidPositions, boolean enableWifi, boolean isInAttendPlaces) {
        final String signedAddress = ImagePreviewLauncher.resolveSignAddress(locationModel, address, wifiSets, gpsSets, aidPositions, enableWifi, isInAttendPlaces, true);
        if (!TextUtils.isEmpty(signedAddress)) {
            signAddress = signedAddress;
        }
    }

    /**
     * Sets the panel first, then shows at most one status, with early returns for offline and no
     * group. Branches: Wi-Fi only, GPS only, both (the last else-if is reached only when both
     * lists are non-empty), or neither.
     */
    private void updateSignButtonState(List<DGpsAttendSetsBean> gpsSets, List<DWifiAttendSetsBean> wifiSets, boolean isUserLocate) {
        if (CheckinFormatter.isOnline() && locationModel.hasValidLocation()) {
            showGpsSignState();
        } else {
            showGeneralSignState();
        }
        presenter.moveCamera(null);
        if (!CheckinFormatter.isOnline()) {
            statusController.showStatus(2, null);
            return;
        }
        // The no-group status is skipped when the group check is ignored by settings.
        if (!DefaultLogo.isGroupCheckIgnored() && configModel.isNoGroup()) {
            statusController.showStatus(3, null);
            return;
        }
        if (locationModel.isManualLocation()) {
            statusController.hideStatus(12);
            statusController.hideStatus(13);
        }
        if (CheckinFormatter.isLocationEnabled()) {
            statusController.hideStatus(5);
        }
        final boolean hasWifiSetting = !CollectionUtils2.isEmpty(wifiSets);
        final boolean hasGpsSetting = !CollectionUtils2.isEmpty(gpsSets);

        if (hasWifiSetting && !hasGpsSetting) {
            if (!NetworkUtils.isWifiConnected(activity)) {
                statusController.showStatus(4, null);
            } else if (configModel.isWifiAttendanceEnabled()) {
                // nothing to show
            } else if (TextUtils.isEmpty(CheckinFormatter.getCurrentWifiName())) {
                statusController.showStatus(9, null);
            } else {
                wifiSets.size();
                statusController.showStatus(10, null);
            }
        } else if (hasGpsSetting && !hasWifiSetting) {
            if (isUserLocate && !locationModel.hasValidLocation()) {
                showNoGpsState();
            } else {
                if (CheckinFormatter.isLocationEnabled()) {
                    if (isUserLocate && !NetworkUtils.isNetworkConnected(activity)) {
                        statusController.showStatus(8, null);
                    }
                } else {
                    statusController.showStatus(5, null);
                }
            }
        } else if (hasGpsSetting) {
            final boolean locationEnabled = CheckinFormatter.isLocationEnabled();
            final boolean networkConnected = NetworkUtils.isNetworkConnected(activity);
            if (locationEnabled && !networkConnected) {
                statusController.showStatus(6, null);
            } else if (!locationEnabled && networkConnected) {
                statusController.showStatus(7, null);
            } else if (isUserLocate && !locationModel.hasValidLocation()) {
                showNoGpsState();
            }
        } else {
            AppLog.logDebug(TAG, "Group has no gps/wifi sign.");
            if (CheckinFormatter.isLocationEnabled()) {
                if (isUserLocate && locationModel.isLocationStale()) {
                    statusController.showStatus(12, null);
                }
            } else {
                statusController.showStatus(5, null);
            }
        }
    }

    /**
     * Same panel choice as the start of updateSignButtonState, without changing status messages.
     */
    void resetSignState() {
        if (CheckinFormatter.isOnline() && locationModel.hasValidLocation()) {
            showGpsSignState();
        } else {
            showGeneralSignState();
        }
    }

    /**
     * Only a positive extra range is stored as the search radius, so 0 leaves the earlier value;
     * then the sign list reloads and the state refreshes with the map moved.
     */
    @Override
    public void onConfigUpdated(int type, DASignConfigNetBean configNetBean) {
        AppLog.logDebug(TAG, "获取signConfig成功,type =" + type);
        if (configNetBean != null && configNetBean.getSignConfig() != null) {
            if (configNetBean.getSignConfig().getExtraRange() > 0) {
                TeamConfig.setSignOutSearchRadius(configNetBean.getSignConfig().getExtraRange());
            }
        }
        pointModel.getSignList(true);
        refreshSignState(true, false);
    }

    @Override
    public void onConfigInvalid() {
        CheckinFormatter.checkAttendState(activity);
    }

    /**
     * Every successful fix marks the location as manual. The first fix always moves the map and
     * refreshes; later fixes act only online, and move the map only when the activity has no map
     * view.
     */
    @Override
    public void onLocateSucceeded(String who,
                                  @NonNull LocationType requester,
                                  @NonNull LocationInfo locationInfo) {
        AppLog.logDebug(TAG, "签到开启GPS定位获取位置：lat:" + locationInfo.getLatitude() + " lon:" + locationInfo.getLongitude());
        if (activity.isSuppressed()) {
            LatLng latLng = LocationUtil.adjustLatLng(configModel.getGpsAttendanceSets(), new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()), activity, false);
            locationInfo.setPosition(latLng.latitude, latLng.longitude);
        }
        locationModel.setLocation(locationInfo);
        final KDLocation location = locationModel.getLocation();
        final double latitude = locationModel.getLatitude();
        final double longitude = locationModel.getLongitude();
        if (!locationModel.isManualLocation()) {
            locationModel.setManualLocation(true);
        }
        if (locationModel.isFirstLocation()) {
            AppLog.logDebug(TAG, "签到开启定位第一次成功获取位置：lat:" + latitude + " lon:" + longitude);
            moveMapAndSign(location, latitude, longitude);
            onGpsFix(true);
        } else if (CheckinFormatter.isOnline()) {
            if (!activity.hasMapView()) {
                moveMapAndSign(location, latitude, longitude);
            }
            onGpsFix(false);
        }
    }

    @Override
    public void onLocateFailed(@NonNull String hostTag,
                               @NonNull LocationType requester,
                               int fromCode, @NonNull LocationErrorType error,
                               @Nullable String failedHint) {
        AppLog.logDebug(TAG, "签到开启定位Gps定位失败：errCode:" + fromCode + ",msg:" + failedHint);
    }

    /**
     * Refresh must come before the location notice so the panel's signType is current; the one-key
     * sign check runs last, after a state exists.
     */
    void onGpsFix(boolean isFirstFix) {
        refreshSignState(isFirstFix, true);
        notifySignLocation(locationModel.getLocation(), signType);
        retryOneKeySign();
    }

    /**
     * The presenter refreshes even on failure, but points are rebuilt only on success; both paths
     * may trigger a pending one-key sign.
     */
    @Override
    public void onSignListResult(boolean succeed) {
        AppLog.logDebug(TAG, "获取签到列表,从服务器更新成功：" + succeed);
        presenter.refreshData();
        if (succeed) {
            refreshPoints();
        }
        retryOneKeySign();
    }

    @Override
    public void onSignStart() {
        CheckinFormatter.checkAttendState(activity);
    }

    @Override
    public void onPictureSigned(PictureSignBean data) {
        ImagePreviewLauncher.handlePictureSigned(presenter, pointList, signModel, data, getSignMode());
    }

    @Override
    public void onPictureSignResult(int result, String message, PictureSignBean data) {
        ImagePreviewLauncher.handlePictureSignResult(presenter, mRemoveRecordId, data, getSignMode());
    }

    /**
     * Entry for sign clicks. Offline, the general panel is shown and composite mode stops with a
     * toast. In composite mode a last record under 20 minutes old (1200000 ms) and a non-null view
     * open a choice: middle replaces that record, right signs a new one.
     */
    public void onSignClick(View view, String removeRecordId) {
        FileTrackUtils.trackClick();
        mRemoveRecordId = configModel.isComposite() ? removeRecordId : null;
        if (!CheckinFormatter.isOnline()) {
            statusController.showStatus(2, null);
            showGeneralSignState();
            if (configModel.isComposite()) {
                ToastUtils.show(activity, R.string.tip_not_support_offline_composite);
                return;
            }
        }
        if (configModel.isComposite()) {
            final DASignFinalData lastRecord = ImagePreviewLauncher.getLastRecord(activity.getRecordList());
            // A null view, as from clickUpdateSignInRecord, skips the choice and signs with the
            // passed id directly.
            if (lastRecord != null && view != null && System.currentTimeMillis() - lastRecord.getlTime() <= RECORD_EDITABLE_DURATION_MS) {
                ImagePreviewLauncher.showRecordAlert(activity, view, new DAttendAlertWindow.BottomClickListener() {
                    @Override
                    public void onBottomClick(DAttendAlertWindow.BottomClickType type) {
                        if (type == DAttendAlertWindow.BottomClickType.middle) {
                            String recordId = lastRecord.getRecordId();
                            mRemoveRecordId = recordId;
                            doSignByType(recordId);
                        } else if (type == DAttendAlertWindow.BottomClickType.right) {
                            doSignByType(null);
                        }
                    }
                });
                return;
            }
        }
        doSignByType(removeRecordId);
    }

    /**
     * Replaces the given record by passing its id with no anchor view.
     */
    public void clickUpdateSignInRecord(DASignFinalData recordItem) {
        AppLog.logDebug(TAG, "clickUpdateSignInRecord removeId =" + recordItem.getRecordId());
        onSignClick(null, recordItem.getRecordId());
    }

    /**
     * Composite mode only: the user counts as on work when there is no last record or its point
     * type is not "START".
     */
    public void updateWorkStatus() {
        if (!configModel.isComposite()) return;
        final DASignFinalData lastRecordInTimes = ImagePreviewLauncher.getLastRecord(activity.getRecordList());
        final boolean onWork = lastRecordInTimes == null || !TextUtils.equals(lastRecordInTimes.getPointType(), "START");
        updateWorkStatusText(onWork);
    }

    /**
     * Asks the view for a map position and refreshes the sign state with it.
     */
    public void locateAndSign() {
        final KDLocation location = locationModel.getLocation();
        if (location == null) return;
        presenter.requestLocation(location, signType, new MapPositionCallback() {
            @Override
            public void onMapPosition(LatLng position) {
                locationModel.setLatLng(position);
                refreshSignState(false, true);
            }
        });
    }

    public void openSignRecord() {
        WebLauncher.startAppWithTitle(activity, "10097", CollectionUtils2.getString(R.string.mobilesign_checkin_record));
    }

    /**
     * Shows cached points and records before any network reply, merged for the current mode.
     */
    public void loadLocalPoints() {
        pointList = persistenceModel.getPointList();
        final List<DASignFinalData> signed = persistenceModel.getSignRecords();
        List<DASignFinalData> result = CheckinFormatter.mergeLocalSigns(pointList, signed, getSignMode());
        showSignResult(pointList, result);
    }

    public List<DWifiAttendSetsBean> getWifiSets() {
        return configModel.getWifiAttendanceSets();
    }

    public DailyAttendPersistenceModel getPersistenceModel() {
        return persistenceModel;
    }

    public List<PointBean> getPointList() {
        return pointList;
    }

    public void enableRefresh() {
        pointModel.getSignList(true);
    }

    public void showPointsPreview(List<DASignFinalData> newSignData, List<PointBean> newPoints, int mode) {
        presenter.updateList(newSignData, newPoints, mode, null);
    }

    /**
     * Offline records are removed through deleteOfflineRecord, which also posts an event; others
     * are removed from storage only.
     */
    public void deleteSignRecord(DASignFinalData recordItem) {
        if (recordItem.isSignOffline()) {
            deleteOfflineRecord(recordItem.getRecordId());
        } else {
            persistenceModel.removeRecord(recordItem.getRecordId());
        }
    }

    /**
     * true hides status 2 and restarts location; false shows status 2 and the general panel.
     */
    public void setOfflineMode(boolean enabled) {
        if (enabled) {
            statusController.hideStatus(2);
            locationModel.restartLocation();
        } else {
            statusController.showStatus(2, null);
            showGeneralSignState();
        }
    }

    /**
     * Must run before signing: it routes sign results and list results here and stores whether a
     * one-key sign should fire.
     */
    public void bindCallbacks(boolean oneKeySignPending) {
        signModel.setCallback(signResultCallback);
        signModel.setListener(this);
        pointModel.setListener(this);
        this.oneKeySignPending = oneKeySignPending;
    }

    /**
     * signType 0 makes doSignByType ignore clicks until location or config sets a state again.
     */
    void resetState() {
        signType = 0;
        AttendIdleCtrl idleSignState = new AttendIdleCtrl(null);
        presenter.setDetailCtrl(idleSignState);
    }

    public void stopLocating() {
        locationModel.stopLocationManager();
    }

    /**
     * Every result first clears the location model's locating flag. Camera codes 31, 33 and 32
     * come from openCameraForSign, openPhotoCameraSign and openInnerCameraSign; 63 is the code the
     * picture-sign screens are launched with here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        locationModel.setLocating(false);
        if (requestCode == 30) {
            onSignIntentResult(data);
        } else if (requestCode == 60) {
            onNewCheckInResult(data);
        } else if (requestCode == 31) {
            handlePhotoPermissionResult(resultCode, true);
        } else if (requestCode == 61) {
            onUploadPhotoResult(data);
        } else if (requestCode == 33) {
            handlePhotoPermissionResult(resultCode, false);
        } else if (requestCode == 62) {
            onPhotoSignPicked(data);
        } else if (requestCode == 63) {
            ImagePreviewLauncher.handleCheckInResult(configModel, presenter, signModel, data, getSignMode());
        } else if (requestCode == 32) {
            onPhotoDataResult(data);
        } else if (requestCode == 64) {
            onWatermarkPhotoSignResult(data);
        }
    }

    /**
     * Only signType 3 (outer) and 1 (inner) have texts; other states keep the old workStatusText,
     * which the next detail panel reuses.
     */
    public void updateWorkStatusText(boolean onWork) {
        String status;
        if (signType == 3) {
            status = onWork ? CollectionUtils2.getString(R.string.title_outer_on_work) : CollectionUtils2.getString(R.string.title_outer_off_work);
        } else if (signType == 1) {
            status = onWork ? CollectionUtils2.getString(R.string.title_inner_on_work) : CollectionUtils2.getString(R.string.title_inner_off_work);
        } else {
            return;
        }
        workStatusText = status;
        presenter.showWorkStatus(workStatusText);
    }

    /**
     * The permission request does not block: cached points are shown and state refreshed at once,
     * then the config version is checked for the current user and network, whose reply arrives in
     * onConfigUpdated.
     */
    public void onCreate() {
        AppLog.logDebug(TAG, "onCreate: >>> ");
        if (!PermissionHelper.hasPermission(MelvenixApplication.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionHelper.requestPermissions(activity, 100, "android.permission.ACCESS_FINE_LOCATION");
        }
        loadLocalPoints();
        refreshSignState(true, false);

        final String eid = Session.getNetwork();
        final String uid = Me.get().getUserId();
        configModel.validateConfigVersion(uid, eid);
    }

    /**
     * Removing every handler callback and message drops any queued error dialog and pending
     * one-key sign so none run against a destroyed screen.
     */
    public void onDestroy() {
        AppLog.logDebug(TAG, "onDestroy: >>> ");
        clearPointList();
        handler.removeCallbacksAndMessages(null);
        locationModel.onDestroy();
    }

    public void clearCache() {
        HybridSupport.clearCheckInCache();
    }

    public void onPause() {
        locationModel.onPause();
    }

    /**
     * A granted camera permission restarts the camera that asked for it; a granted location
     * permission hides status 5 and resets the first-location flag so the next fix shows the full
     * result.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                if (52 == requestCode) {
                    photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
                    CameraUtil.startCamera(activity, 33, photoFile);
                } else if (50 == requestCode) {
                    photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
                    CameraUtil.startCamera(activity, 32, photoFile);
                } else if (51 == requestCode) {
                    photoFile = new File(PathUtils.getPhotoDir(), CameraUtil.newPhotoFileName());
                    CameraUtil.startCamera(activity, 31, photoFile);
                } else if (100 == requestCode) {
                    statusController.hideStatus(5);
                    locationModel.setFirstLocation(true);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
                if (100 == requestCode) {
                    statusController.showStatus(5, null);
                } else if (52 == requestCode) {
                    AppLog.logDebug(TAG, "open camera failed: permission deny");
                }
            }
        });
    }

    /**
     * When location is not running it is restarted and the fix refreshes the state; when it is
     * running, the state is refreshed only if no sign state has been set yet.
     */
    public void onResume() {
        AppLog.logDebug(TAG, "onResume: >>> ");
        ResumeChecker.check(activity);
        if (!locationModel.isLocating()) {
            locationModel.restartLocation();
        } else {
            if (signType == 0) {
                refreshSignState(false, false);
            }
        }
    }

    public void deleteOfflineRecord(String recordId) {
        persistenceModel.removeOfflineRecord(recordId);
        EventBus.getDefault().post(new AttendEventMessage(101));
    }

    /**
     * Receives the map position chosen in locateAndSign.
     */
    public interface MapPositionCallback {
        void onMapPosition(LatLng latLng);
    }
}
