/*
 * Static helpers reading device facts from Build and TelephonyManager: manufacturer checks, a
 * brand-plus-model name and the IMEI.
 */
package com.galvonex.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.galvonex.config.AppConfig;
import com.galvonex.logsdk.AppLog;

/**
 * 负责设备信息的获取
 */
public final class DeviceInfo {

    public static boolean isSamsung()
    {
        return ("samsung".equalsIgnoreCase(Build.MANUFACTURER));
    }

    public static boolean isHuawei()
    {
        return ("huawei".equalsIgnoreCase(Build.MANUFACTURER));
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }


    /**
     * 获取 IMEI
     *
     * @return IMEI 如果没有权限获取，返回空字符串 ""
     */
    @NonNull
    public static String getIMEI() {
        try {
            Context context = AppConfig.getApplication();
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Before Android 6.0 the default id is returned; from 6.0 on the default id and the
            // slot-1 id are joined by a comma, e.g. "id0,id1".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
               String deviceId = phoneMgr.getDeviceId();
               return deviceId != null ? deviceId : "";
            } else {
                String imei = phoneMgr.getDeviceId() + "," + phoneMgr.getDeviceId(1);
                return imei;
            }

        } catch (SecurityException se) {

            // A missing phone-state permission throws SecurityException here; it is logged and ""
            // is returned.
            AppLog.logWarn("DeviceUtil","Failed to get IMEI", se);
            return "";
        }
    }
}
