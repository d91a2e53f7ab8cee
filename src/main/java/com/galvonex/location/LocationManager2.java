/*
 * Singleton front end that forwards every location call to one of three provider singletons,
 * chosen by the current LocationType. Before each request, syncLocationType reads the selected
 * type from the injected LocationTypeProvider and feeds the same number back to it as the location
 * mode. Cache reads, stopping and listener removal skip that sync and use whatever type was last
 * set. The static setters do nothing until getInstance has run and a LocationTypeProvider has been
 * set.
 */
package com.galvonex.location;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galvonex.location.provider.amap.AmapLocationProvider;
import com.galvonex.location.provider.baidu.BaiduLocationProvider;
import com.galvonex.location.provider.tencent.TencentLocationProvider;
import com.galvonex.logsdk.AppLog;

public class LocationManager2 {

    private Context mContext;
    private static volatile LocationManager2 instance;
    private LocationType locationType = LocationType.BAIDU;
    private LocationTypeProvider locationProvider;


    /**
     * This returns silently when either the singleton or its type provider is missing.
     */
    public static void setRequestParams(int pollMax, int gpsMax) {
        if (instance == null) {
            return;
        }
        if (instance.locationProvider == null) {
            return;
        }
        instance.locationProvider.setRequestParams(pollMax, gpsMax);
    }

    private LocationManager2(@NonNull Context context) {
        // Only the application context is held, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * This uses double-checked locking on the volatile field, and only the first caller's context
     * is kept.
     */
    public static LocationManager2 getInstance(@NonNull Context context) {

        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2(context);
                }
            }
        }
        return instance;
    }

    private void setLocationType(@NonNull LocationType locationType) {
        this.locationType = locationType;
    }

    public static void setLocationMode(int mode) {
        if (instance == null) {
            return;
        }
        if (instance.locationProvider == null) {
            return;
        }
        instance.locationProvider.setLocationMode(mode);
    }


    public void requestLocationContinuously(
            final int interval,
            String tag,
            final boolean highAccuracy,
            final boolean offlineMode,
            LocationListener2 locationListener2) {
        AppLog.logInfo("LocationManager", "requestLocationContinuously: >>> interval = " + interval + "; type = " + tag + "; highAccuracy =" + highAccuracy + ";offline =" + offlineMode);
        syncLocationType();
        createProvider().requestLocationContinuously(interval, tag, highAccuracy, offlineMode, locationListener2);
    }

    private void syncLocationType() {
        // When no provider is set, the default of 2 reaches setLocationMode, which then returns
        // early because the provider is null.
        int selectedType = 2;
        if (locationProvider != null) {
            selectedType = locationProvider.getSelectedType();
            // For example, a selected type of 3 switches to TENCENT and sends mode 3, while any
            // value outside 1 to 3 keeps the current type but is still sent as the mode.
            if (selectedType == 1) {
                setLocationType(LocationType.AMAP);
            } else if (selectedType == 2) {
                setLocationType(LocationType.BAIDU);
            } else if (selectedType == 3) {
                setLocationType(LocationType.TENCENT);
            }
        }
        setLocationMode(selectedType);
    }


    public void setLocationProvider(LocationTypeProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    /**
     * 请求定位，缓存有效时直接使用缓存，否则开启持续定位
     *
     * @param locationListener2 结果回调
     */
    public void requestLocation(LocationListener2 locationListener2) {
        AppLog.logInfo("LocationManager", "requestLocation: >>> listener:" + locationListener2);
        syncLocationType();
        createProvider().requestLocation(locationListener2);
    }

    /**
     * 请求一次定位，缓存有效时直接使用缓存
     *
     * @param locationListener2 结果回调
     * @param highAccuracy      是否高精度
     * @param offlineMode       是否离线定位
     */
    public void requestLocation(boolean highAccuracy, boolean offlineMode, LocationListener2 locationListener2) {
        syncLocationType();
        createProvider().requestLocation(highAccuracy, offlineMode, locationListener2);
    }

    /**
     * 查看是否有有效的缓存定位
     */
    public LocationInfo getValidCachedLocation() {
        // The cache of whichever provider matches the last type is read, without syncing the type
        // first.
        return createProvider().getValidCachedLocation();
    }

    /**
     * 查看定位类型
     */
    @NonNull
    public LocationType getLocationType() {
        return locationType;
    }

    /**
     * 查看当前持有的缓存的定位
     */
    public LocationInfo getCachedLocation() {
        return createProvider().getCachedLocation();
    }

    /**
     * 以高精度、非离线方式请求一次定位，缓存有效时直接使用缓存
     *
     * @param locationListener2 结果回调
     */
    public void requestCachedLocation(LocationListener2 locationListener2) {
        syncLocationType();
        createProvider().requestCachedLocation(locationListener2);
    }

    /**
     * 切换默认的位置提供者
     *
     * @param locationType 默认的位置提供者
     */
    public void switchLocationType(@NonNull LocationType locationType) {
        // The old provider is stopped before switching. When a LocationTypeProvider is set, the
        // next request's sync may overwrite this choice with a selected type from 1 to 3.
        stopLocation();
        this.locationType = locationType;
    }

    /**
     * Each call fetches the provider singleton again, so all calls for one type share a single
     * provider object and its cache.
     */
    private CachedLocationProvider createProvider() {
        switch (locationType) {
            case AMAP:
                AppLog.writeAll("定位选择：AMAP");
                return AmapLocationProvider.getInstance(mContext);
            case BAIDU:
                AppLog.writeAll("定位选择：BAIDU");
                return BaiduLocationProvider.getInstance(mContext);
            case TENCENT:
                AppLog.writeAll("定位选择：TENCENT");
                return TencentLocationProvider.getInstance(mContext);
            default:
                // Any enum value other than these three fails here.
                throw new RuntimeException("Unsupported location type : " + locationType);
        }
    }

    public void stopLocation() {
        AppLog.logInfo("LocationManager", "stopLocation: >>> ");
        createProvider().stopLocation();
    }

    public void removeContinuousListener(String tag) {
        AppLog.logInfo("LocationManager", "stopContinuousLocation: >>> type = " + tag);
        // The tag is looked up in the provider for the current type, which may differ from the one
        // it was registered with if the type changed since.
        createProvider().removeContinuousListener(tag);
    }
}
