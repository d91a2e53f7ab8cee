package com.galvonex.location.provider.baidu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvonex.location.LocationType;
import com.galvonex.location.provider.amap.AmapLocationProvider;

/**
 * BAIDU 定位引擎，与 AMAP 引擎一样通过系统 LocationManager 定位，缓存与监听各自独立。
 */
public class BaiduLocationProvider extends AmapLocationProvider {
    private static volatile BaiduLocationProvider instance;

    private BaiduLocationProvider(Context context) {
        super(context);
    }

    public static BaiduLocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduLocationProvider.class) {
                if (instance == null) {
                    instance = new BaiduLocationProvider(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    protected LocationType getLocationType() {
        return LocationType.BAIDU;
    }
}
