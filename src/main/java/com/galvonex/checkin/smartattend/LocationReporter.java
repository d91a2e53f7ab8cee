/*
 * Gets a location fix for a smart-attendance report and sends it to the server. It falls back to a
 * Wi-Fi-only report when no usable fix arrives in time. reportLocation starts locating under one
 * tag, and its callbacks make a single decision: they call uploadLocation or reportWithoutLocation
 * and then stop locating. Both paths enqueue a DAttendLocationReportRequest. A successful response
 * with error code 10004 or 10006 posts a SignDataEvent and sends a local attend-completed
 * broadcast. Each path stores the last report time in DefaultLogo, which SmartAttendConditions
 * reads to throttle reports.
 */
package com.galvonex.checkin.smartattend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TimeFormatUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.event.SignDataEvent;
import com.galvonex.checkin.location.LocationHelper;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.request.DAttendLocationReportRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.location.base.auth.LocationAuth;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.utils.AttendanceRefresher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class LocationReporter {
    private static final String TAG = "YZJSmartAttend";

    private static final String TAG_LOCATION_REPORT = "SmartAttendReport";

    /**
     * Returns without action unless LocationAuth reports authorization and both arguments are
     * non-null. Stopping the tag first ends any earlier attempt under the same tag before the new
     * one starts.
     */
    static void reportLocation(final LocationHelper helper, final Activity activity, boolean isBind) {
        if (!LocationAuth.isAuthorized()) {
            return;
        }
        if (helper == null || activity == null) {
            return;
        }

        final boolean isBackground = isBind;
        // One-element arrays let the anonymous callback update shared state across callbacks while
        // capturing only final locals. The complete flag ensures that a single report is sent per
        // call.
        final long[] startTime = {0}; //开始定位时间
        final long[] validCount = {0};  //有效定位的计数
        final Boolean[] complete = {false}; //是否上传完毕
        startTime[0] = ServerClock.getInstance().getServerTime();
        helper.stopLocation(TAG_LOCATION_REPORT);
        helper.startLocation(TAG_LOCATION_REPORT, 2000, true, false, new LocationHelper.LocationCallback() {

            @Override
            public void onLocateSucceeded(@NonNull String caller, @NonNull LocationType t, @NonNull LocationInfo info) {
                long loactiontime = ServerClock.getInstance().getServerTime();
                boolean isValid = isValidFix(info, t, loactiontime);
                // The decision is made before the counter is updated. Example: the first and
                // second valid fixes raise validCount to 1 and then 2. The third fix then uploads,
                // whether or not it is valid. Any fix that arrives more than 10000 ms after the
                // start uploads at once.
                if (!complete[0] && (validCount[0] >= 2 || (loactiontime - startTime[0] > 10 * 1000))) {
                    uploadLocation(info, activity, isBackground, !isValid);  //定位无效时视为定位失败
                    complete[0] = true;
                    helper.stopLocation(TAG_LOCATION_REPORT);
                    // The shared LocationManager2 is stopped too, except when the activity is a
                    // DailyAttendHomePageActivity and the flag is true.
                    if (!(activity instanceof DailyAttendHomePageActivity) || !isBackground) {
                        LocationManager2.getInstance(activity).stopLocation();
                    }
                }
                if (isValid) { //位置有效的时候，累加有效定位的计数
                    validCount[0] += 1;
                }
            }

            @Override
            public void onLocateFailed(@NonNull String caller, int code, boolean isMainThread, boolean putCache, @NonNull LocationType t, int code2, @NonNull LocationErrorType type, @Nullable String msg) {
                long loactiontime = ServerClock.getInstance().getServerTime();
                // Failures within the first 10000 ms are ignored while locating continues. After
                // that, a failure sends the Wi-Fi-only report.
                if (!complete[0] && (((loactiontime - startTime[0] > 10 * 1000)))) {
                    reportWithoutLocation(activity, isBackground);
                    complete[0] = true;
                    helper.stopLocation(TAG_LOCATION_REPORT);
                    if (!(activity instanceof DailyAttendHomePageActivity) || !isBackground) {
                        LocationManager2.getInstance(activity).stopLocation();
                    }
                }

            }
        });
    }


    //    获取到定位后位置信息后处理
    private static void uploadLocation(LocationInfo info, Activity activity, boolean isBind, boolean isError) {
        if (info != null && !isError) {
            long loactiontime = System.currentTimeMillis();
            DefaultLogo.setLastReportTime(loactiontime);
            AppLog.logDebug(TAG, "成功发起Location上报,前台:" + isBind);
        } else {
            reportWithoutLocation(activity, isBind);
            AppLog.logDebug(TAG, "发起wifi上报，由于:" + (info == null ? "位置为空" : "位置过期"));
            return;
        }

        final Activity activity2 = activity;
        // The application context is used for the toast and the Wi-Fi service. The activity is
        // used for vibration and the local broadcast.
        final Context context = MelvenixApplication.getContext();
        DAttendLocationReportRequest request = new DAttendLocationReportRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object object) {
                handleResult((JSONObject) object);
            }

            @Override
            protected void onError(NetworkException e) {

            }

            protected void handleResult(JSONObject json) {
                // Network errors and responses without success true are ignored.
                if (json == null || !json.optBoolean("success")) {
                    return;
                }
                // Code 10004 takes the START path, which adds a toast, a state refresh and a
                // vibration. Code 10006 takes the END path, which only posts the event and the
                // broadcast.
                if (json.optInt("errorCode") == 10004) {
                    ToastUtils.show(context, CollectionUtils2.getString(R.string.checkin_intelligent_success));
                    refreshCheckinState();
                    vibrate(activity2);
                    EventBus.getDefault()
                            .post(new SignDataEvent(null, 100));
                    Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                    intent.putExtra("extra_attend_is_intelligent", true);
                    intent.putExtra("extra_attend_work_type", "START");
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(intent);
                } else if (json.optInt("errorCode") == 10006) {
                    EventBus.getDefault()
                            .post(new SignDataEvent(null, 100));
                    Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                    intent.putExtra("extra_attend_work_type", "END");
                    intent.putExtra("extra_attend_is_intelligent", true);
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(intent);
                }
            }

        });
        // The Wi-Fi name is sent only while Wi-Fi is enabled; otherwise an empty string is sent.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            String wifiName = CheckinFormatter.getWifiName();
            request.setParams(info.getLongitude(), info.getLatitude(), isBind, wifiName);
        } else {
            request.setParams(info.getLongitude(), info.getLatitude(), isBind, "");
        }
        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * A fix is valid when its time is positive and within 180000 ms of the given time and its
     * accuracy is at most 200. Example: a fix taken 100000 ms earlier with accuracy 50 passes,
     * while one taken 200000 ms earlier fails.
     */
    private static boolean isValidFix(LocationInfo loc, LocationType type, long curTime) {
        if (loc == null || type == null) {
            return false;
        }
        long loactiontime = loc.getTime();
        long curRealTime = curTime;
        float accuracy = loc.getAccuracy();
        AppLog.logDebug(TAG, "获取\n定位时间为：[" + TimeFormatUtils.formatTime(loactiontime) + "]," + "\n现在时间为:[" + TimeFormatUtils.formatTime(curRealTime) + "],\n定位类型为:" + type.getDesc() + ",\n经纬度信息：" + loc.toString() + "\n,定位误差:" + accuracy);
        return Math.abs(curRealTime - loactiontime) <= 180000 && loactiontime > 0 && curRealTime > 0 && accuracy <= 200;
    }


    private static void vibrate(Context context) {
        // Vibration is skipped on devices that ActionLogger.isMiPhone flags. Otherwise the device
        // vibrates for 200 ms.
        boolean isMiPhone = ActionLogger.isMiPhone(context);
        if (isMiPhone) {
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * 重新查询签到状态
     */
    private static void refreshCheckinState() {
        AttendanceRefresher.getInstance()
                .refresh();
    }

    // 无有效定位时，仅在wifi开启的情况下上报wifi信息
    private static void reportWithoutLocation(final Activity activity, boolean isBind) {
        // The report time is stored before the Wi-Fi check. So even when Wi-Fi is off and nothing
        // is sent, the 5000 ms throttle in isIntelligentAvailable still counts this attempt.
        DefaultLogo.setLastReportTime(System.currentTimeMillis());
        final Context context = MelvenixApplication.getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            DAttendLocationReportRequest request = new DAttendLocationReportRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object object) {
                    handleResult((JSONObject) object);
                }

                @Override
                protected void onError(NetworkException e) {

                }

                protected void handleResult(JSONObject json) {
                    if (json == null || !json.optBoolean("success")) {
                        return;
                    }
                    if (json.optInt("errorCode") == 10004) {
                        ToastUtils.show(context, CollectionUtils2.getString(R.string.checkin_intelligent_success));
                        refreshCheckinState();
                        vibrate(activity);
                        EventBus.getDefault()
                                .post(new SignDataEvent(null, 100));
                        Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                        intent.putExtra("extra_attend_is_intelligent", true);
                        intent.putExtra("extra_attend_work_type", "START");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else if (json.optInt("errorCode") == 10006) {
                        EventBus.getDefault()
                                .post(new SignDataEvent(null, 100));
                        Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
                        intent.putExtra("extra_attend_work_type", "END");
                        intent.putExtra("extra_attend_is_intelligent", true);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                }

            });
            // Zero coordinates are sent together with the Wi-Fi name, since there is no usable
            // fix.
            request.setParams(0.0, 0.0, isBind, CheckinFormatter.getWifiName());
            NetworkManager.getInstance().enqueue(request);
        }
    }
}
