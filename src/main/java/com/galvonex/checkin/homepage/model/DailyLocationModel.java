/*
 * Drives location updates for the check-in home page: startLocating runs one tagged LocationHelper
 * request, guarded by a 6-second timeout posted to a main-looper Handler. Accepted results and
 * failures go to the listener, which is the same CheckInModel that receives home-page state
 * changes such as showNoGpsState and onGpsFix. Retries are posted as Retry messages, so restarts
 * run on the main thread. Latitude, longitude and the KDLocation are held here and changed through
 * setLocation, updateLocation and setLatLng.
 */
package com.galvonex.checkin.homepage.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.util.ActionLogger;
import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.checkin.collect.PoiCollectManager;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.location.LocationHelper;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.location.offset.LocationOffsets;
import com.galvonex.logsdk.AppLog;

public class DailyLocationModel implements PoiCollectManager.LocationCallback {

    /**
     * Message codes for the handler: the location timeout and a requested retry.
     */
    private static final int FailTip = 100;
    private static final int Retry = 101;

    private DailyAttendHomePageActivity activity;
    private CheckInModel homePageCallback;
    private DailyLocationListener listener;

    private LocationHelper locationHelper = new LocationHelper();

    private KDLocation location;                // 定位结果
    private double latitude, longitude;
    private String address;
    private boolean firstLocation = true;           // 是否为定位界面第一次定位
    private boolean locating = false;               //是否正在定位中
    private boolean manualLocation = false;         // 是否已经手动定位
    private boolean locationStale;                  // 定位结果过期

    /**
     * Bound to the main looper, so timeout and retry handling run on the UI thread whichever
     * thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case FailTip:    // 定位超时
                    finishLocating(true);
                    break;
                case Retry:     // 定位主动重试
                    onLocateRetry();
                    break;
                default:
                    break;
            }
        }
    };

    DailyLocationModel(DailyAttendHomePageActivity activity, CheckInModel homePageCallback) {
        this.homePageCallback = homePageCallback;
        this.activity = activity;
        this.listener = homePageCallback;
    }

    /**
     * Clearing every pending message keeps a queued timeout or retry from reaching the home page
     * after destruction.
     */
    public void onDestroy() {
        stopLocationManager();
        locationHelper.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLocationSuccess(int code, String tag, LocationData locationData) {
    }

    @Override
    public void onError(int code, String tag) {
    }

    /**
     * Only the helper's "checkInHomePage" request is stopped here. stopLocationManager is not called.
     */
    public void onPause() {
        locating = false;
        locationHelper.stopLocation("checkInHomePage");
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Any earlier timeout is replaced, so the 6000 ms window restarts with each attempt; if no
        // locate callback removes it first, finishLocating(true) runs.
        mHandler.removeMessages(FailTip);
        mHandler.sendEmptyMessageDelayed(FailTip, 6000);

        // 考勤开启时重置状态
        if (CheckinFormatter.isAttendEnabled()) {
            homePageCallback.resetState();
        }

        // Held in an array so the anonymous callback can update it; zero means no fix has been
        // accepted yet.
        final long[] lastLocateTime = {0};

        // The location manager and any earlier request with the same tag are stopped first, so
        // only one home-page request stays active.
        stopLocationManager();
        locationHelper.stopLocation("checkInHomePage");
        locationHelper.startLocation("checkInHomePage", 2000, true, false, new LocationHelper.LocationCallback() {
            @Override
            public void onLocateSucceeded(@NonNull String tag, @NonNull LocationType type, @NonNull LocationInfo info) {
                if (ActionLogger.isActivityFinishing(activity)) return;
                // 获取定位结果
                long currentTime = System.currentTimeMillis();
                // Accepts a fix only when more than 2000 ms passed since the last accepted one:
                // after a fix accepted at 10000 ms, one at 11500 is dropped and one at 12100 is
                // accepted.
                if ((currentTime - lastLocateTime[0] > 2000) || (lastLocateTime[0] <= 0)) {
                    AppLog.logDebug("ContLocManager", "\u6709\u6548\u7b7e\u5230\u5b9a\u4f4d " + info.toString());
                    lastLocateTime[0] = currentTime;

                    if (mHandler.hasMessages(FailTip)) {
                        mHandler.removeMessages(FailTip);
                    }
                    // A fix at exactly 0,0 is ignored; a fix with only one zero coordinate still
                    // passes.
                    if (info.getLatitude() != 0 || info.getLongitude() != 0) {
                        locationStale = false;
                        if (listener != null)
                            listener.onLocateSucceeded(tag, type, info);
                    }
                }
            }

            @Override
            public void onLocateFailed(@NonNull final String tag, int retry, boolean multi, boolean map, @NonNull LocationType currentType, int retryTimes, @NonNull LocationErrorType locationErrorType, @Nullable String errorMsg) {
                if (ActionLogger.isActivityFinishing(activity)) return;
                if (mHandler.hasMessages(FailTip)) {
                    mHandler.removeMessages(FailTip);
                }
                // Only a failure while firstLocation is set ends locating and clears the flag;
                // later failures just report no fix when attendance is on. The listener is
                // notified either way.
                if (firstLocation) {
                    AppLog.logDebug("DailyLocModel", "\u7b7e\u5230\u5f00\u542f\u5b9a\u4f4d\u7b2c\u4e00\u6b21\u5b9a\u4f4d\u5931\u8d25\uff0c\u83b7\u53d6\u4f4d\u7f6e\uff1alat:" + latitude + " lon:" + longitude);
                    finishLocating(false);
                } else {
                    // 非首次定位，且模板开启
                    if (CheckinFormatter.isAttendEnabled()) {
                        homePageCallback.onGpsFix(false);
                    }
                }

                if (listener != null)
                    listener.onLocateFailed(tag, currentType, retryTimes, locationErrorType, errorMsg);
            }
        });
    }

    /**
     * 主动重试定位
     */
    private void onLocateRetry() {
        // Marks locating before restarting; the flag is cleared by onPause or setLocating.
        locating = true;
        startLocating();
    }

    /**
     * 定位结束
     */
    private void finishLocating(boolean retry) {
        // retry true keeps firstLocation unchanged, retry false clears it: a first failure passes
        // false, so the flag goes from true to false, while a timeout passes true and leaves it
        // set. Both paths mark the result stale and show the no-GPS state.
        firstLocation = retry && firstLocation;
        locationStale = true;

        // 定位失败时
        homePageCallback.showNoGpsState();
        homePageCallback.resetSignState();
    }

    /**
     * 停止定位
     */
    void stopLocationManager() {
        LocationManager2.getInstance(activity).stopLocation();
    }

    /**
     * Requires both coordinates non-zero, stricter than the success filter, which rejects only
     * 0,0.
     */
    boolean hasValidLocation() {
        return latitude != 0 && longitude != 0 && location != null;
    }

    public KDLocation getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    void requestLocateRetry() {
        mHandler.sendEmptyMessage(Retry);
    }

    boolean isFirstLocation() {
        return firstLocation;
    }

    boolean isLocating() {
        return locating;
    }

    boolean isLocationStale() {
        return locationStale;
    }

    /**
     * Unlike requestLocateRetry, clears staleness and marks the next attempt as the first, so its
     * first failure again ends locating through finishLocating.
     */
    void restartLocation() {
        locationStale = false;
        setFirstLocation(true);
        mHandler.sendEmptyMessage(Retry);
    }

    boolean isManualLocation() {
        return manualLocation;
    }

    /**
     * The stored latitude and longitude get the LocationOffsets added, while the KDLocation keeps
     * the values from info.
     */
    void setLocation(@NonNull LocationInfo info) {
        KDLocation temp = new KDLocation(info);
        this.latitude = temp.getLatitude() + LocationOffsets.latitudeOffset;
        this.longitude = temp.getLongitude() + LocationOffsets.longitudeOffset;
        this.location = temp;
    }

    /**
     * Ignored when null or when either coordinate is zero; accepted values are stored without
     * offsets.
     */
    void updateLocation(KDLocation update) {
        if (update != null && update.getLatitude() != 0 && update.getLongitude() != 0) {
            this.location = update;
            this.latitude = update.getLatitude();
            this.longitude = update.getLongitude();
        }
    }

    void setFirstLocation(boolean firstLocation) {
        this.firstLocation = firstLocation;
    }

    void setManualLocation(boolean manualLocation) {
        this.manualLocation = manualLocation;
    }

    void setLocating(boolean locating) {
        this.locating = locating;
    }

    /**
     * Updates the held KDLocation in place, or creates one when none exists, so hasValidLocation
     * can hold afterwards.
     */
    void setLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        if (null != location) {
            location.setLongitude(this.longitude);
            location.setLatitude(this.latitude);
        } else {
            location = new KDLocation(this.latitude, this.longitude);
        }
    }

    public interface DailyLocationListener {

        void onLocateSucceeded(String tag, @NonNull LocationType type, @NonNull LocationInfo info);

        void onLocateFailed(@NonNull String tag, @NonNull LocationType lastType, int retryCount, @NonNull LocationErrorType errorType, @Nullable String errorMsg);
    }

}
