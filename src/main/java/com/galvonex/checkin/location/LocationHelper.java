package com.galvonex.checkin.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.melvenix.android.config.MelvenixApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到用的持续定位：每个调用方用一个 tag 在 LocationManager2 上登记持续定位，结果按 tag 回调。
 */
public class LocationHelper {
    private final Map<String, Integer> failCounts = new HashMap<>();

    public void startLocation(@NonNull final String tag, int interval, boolean highAccuracy, boolean offlineMode,
                              @NonNull final LocationCallback callback) {
        failCounts.put(tag, 0);
        LocationManager2.getInstance(MelvenixApplication.getContext()).requestLocationContinuously(interval, tag,
                highAccuracy, offlineMode, new LocationListener2() {
                    @Override
                    public void onLocationReceived(@NonNull LocationType type, @NonNull LocationInfo info) {
                        callback.onLocateSucceeded(tag, type, info);
                    }

                    @Override
                    public void onLocationFailed(@NonNull LocationType type, int code, @NonNull LocationErrorType errorType,
                                                 @Nullable String errorMessage) {
                        Integer count = failCounts.get(tag);
                        int retryTimes = count == null ? 1 : count + 1;
                        failCounts.put(tag, retryTimes);
                        callback.onLocateFailed(tag, code, false, false, type, retryTimes, errorType, errorMessage);
                    }
                });
    }

    public void stopLocation(@NonNull String tag) {
        failCounts.remove(tag);
        LocationManager2.getInstance(MelvenixApplication.getContext()).removeContinuousListener(tag);
    }

    /**
     * 停止本对象登记的所有定位
     */
    public void onDestroy() {
        for (String tag : failCounts.keySet().toArray(new String[0])) {
            stopLocation(tag);
        }
    }

    public interface LocationCallback {
        void onLocateSucceeded(@NonNull String tag, @NonNull LocationType type, @NonNull LocationInfo info);

        /**
         * @param code       引擎的错误码
         * @param retryTimes 该 tag 连续失败的次数
         */
        void onLocateFailed(@NonNull String tag, int code, boolean isMainThread, boolean fromCache, @NonNull LocationType type,
                            int retryTimes, @NonNull LocationErrorType errorType, @Nullable String errorMessage);
    }
}
