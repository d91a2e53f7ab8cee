package com.galvonex.location.provider.tencent;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvonex.location.LocationType;
import com.galvonex.location.provider.amap.AmapLocationProvider;

/**
 * TENCENT 定位引擎，与 AMAP 引擎一样通过系统 LocationManager 定位，缓存与监听各自独立。
 */
public class TencentLocationProvider extends AmapLocationProvider {
    private static volatile TencentLocationProvider instance;

    private TencentLocationProvider(Context context) {
        super(context);
    }

    public static TencentLocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentLocationProvider.class) {
                if (instance == null) {
                    instance = new TencentLocationProvider(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    protected LocationType getLocationType() {
        return LocationType.TENCENT;
    }
}
