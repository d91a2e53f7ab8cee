package com.galvonex.location.provider.amap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galvonex.location.CachedLocationProvider;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo;
import com.galvonex.location.LocationType;

/**
 * AMAP 定位引擎。定位通过系统 LocationManager 完成：高精度用 GPS，否则用网络定位，
 * 所需的提供者未开启时退回到另一个。
 */
public class AmapLocationProvider extends CachedLocationProvider {
    private static volatile AmapLocationProvider instance;

    private final LocationManager locationManager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            notifyLocation(toLocationInfo(location));
            if (!isContinuous()) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    protected AmapLocationProvider(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static AmapLocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AmapLocationProvider.class) {
                if (instance == null) {
                    instance = new AmapLocationProvider(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    protected LocationType getLocationType() {
        return LocationType.AMAP;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void startLocation(boolean highAccuracy, boolean offlineMode) {
        String provider = selectProvider(highAccuracy, offlineMode);
        if (provider == null) {
            notifyError(LocationErrorType.LOCATION_DISABLED, -1, "no location provider enabled");
            return;
        }
        try {
            locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            notifyError(LocationErrorType.NO_PERMISSION, -2, e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void requestContinuously(int interval, boolean highAccuracy, boolean offlineMode) {
        String provider = selectProvider(highAccuracy, offlineMode);
        if (provider == null) {
            notifyError(LocationErrorType.LOCATION_DISABLED, -1, "no location provider enabled");
            return;
        }
        try {
            locationManager.removeUpdates(listener);
            locationManager.requestLocationUpdates(provider, interval, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            notifyError(LocationErrorType.NO_PERMISSION, -2, e.getMessage());
        }
    }

    @Override
    protected void requestContinuousLocation() {
        requestContinuously(2000, true, isOfflineMode());
    }

    @Override
    protected void stopLocation() {
        locationManager.removeUpdates(listener);
    }

    /**
     * 离线模式只用 GPS；高精度优先 GPS，否则优先网络定位
     */
    private String selectProvider(boolean highAccuracy, boolean offlineMode) {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (offlineMode) {
            return gps ? LocationManager.GPS_PROVIDER : null;
        }
        if (highAccuracy) {
            return gps ? LocationManager.GPS_PROVIDER : (network ? LocationManager.NETWORK_PROVIDER : null);
        }
        return network ? LocationManager.NETWORK_PROVIDER : (gps ? LocationManager.GPS_PROVIDER : null);
    }

    private static LocationInfo toLocationInfo(Location location) {
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setAccuracy(location.getAccuracy());
        info.setTime(location.getTime());
        return info;
    }
}
