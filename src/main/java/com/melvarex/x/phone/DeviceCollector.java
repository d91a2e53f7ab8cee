package com.melvarex.x.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melvarex.x.collect.util.ResponseParser;
import com.melvarex.x.collect.util.SystemInfo;

/**
 * 采集设备信息：机型、系统版本、当前连接类型，可选运营商与已安装应用数
 */
public class DeviceCollector {
    private final Context context;
    private final boolean appInfos;
    private final boolean carrierInfo;

    private DeviceCollector(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.appInfos = builder.appInfos;
        this.carrierInfo = builder.carrierInfo;
    }

    public CollectResult2 collect() {
        String connection = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            connection = SystemInfo.getNetworkType(info);
        }
        String carrier = null;
        if (carrierInfo) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = tm == null ? null : tm.getNetworkOperatorName();
        }
        int apps = appInfos ? context.getPackageManager().getInstalledPackages(0).size() : 0;
        return new CollectResult2(new CollectResult2.DeviceInfo(Build.MODEL, Build.VERSION.RELEASE, connection, carrier, apps));
    }

    /**
     * 设备标识（SDK 生成并保存的 uuid）
     */
    public String getDeviceIdInfo(Context context) {
        return ResponseParser.getDeviceUuid(context);
    }

    public static class Builder {
        private final Context context;
        private boolean appInfos = true;
        private boolean carrierInfo = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppInfos(boolean appInfos) {
            this.appInfos = appInfos;
            return this;
        }

        public Builder setCarrierInfo(boolean carrierInfo) {
            this.carrierInfo = carrierInfo;
            return this;
        }

        public DeviceCollector build() {
            return new DeviceCollector(this);
        }
    }
}
