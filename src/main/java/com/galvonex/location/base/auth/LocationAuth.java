package com.galvonex.location.base.auth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.melvenix.android.config.MelvenixApplication;

/**
 * 是否已获得定位权限
 */
public class LocationAuth {

    public static boolean isAuthorized() {
        return ContextCompat.checkSelfPermission(MelvenixApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MelvenixApplication.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
