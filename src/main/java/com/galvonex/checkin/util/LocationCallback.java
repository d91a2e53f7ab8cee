package com.galvonex.checkin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationType;

/**
 * 把 LocationManager2 的定位结果转成签到用的 KDLocation 回调
 */
public abstract class LocationCallback implements LocationListener2 {

    @Override
    public void onLocationReceived(@NonNull LocationType type, @NonNull LocationInfo info) {
        onSuccess(type, new KDLocation(info));
    }

    @Override
    public void onLocationFailed(@NonNull LocationType type, int code, @NonNull LocationErrorType errorType,
                                 @Nullable String errorMessage) {
        onFailed(type, code, errorType, errorMessage);
    }

    protected abstract void onSuccess(@NonNull LocationType type, @NonNull KDLocation location);

    public abstract void onFailed(@NonNull LocationType type, int code, @NonNull LocationErrorType errorType,
                                  @Nullable String errorMessage);
}
