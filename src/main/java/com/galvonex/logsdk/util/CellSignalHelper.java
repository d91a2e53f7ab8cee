/*
 * Reads the current cellular signal strength in dBm and names the active network type. readCellDbm
 * keeps its last reading in two static fields and serves it for 10 seconds before querying
 * TelephonyManager again. It returns the sentinel 9999 when coarse-location permission is missing
 * or no recognized cell reports a value. getNetworkType asks NetworkUtils about each network type
 * in turn and returns the first label that matches.
 */
package com.galvonex.logsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

public class CellSignalHelper {

    /**
     * Time in milliseconds when the last query finished without an exception. It starts at 0, so
     * the first permitted call always queries.
     */
    public static long lastUpdateTime;
    /**
     * Value returned during the 10-second window. It can itself be 9999 if that query found no
     * usable cell.
     */
    public static int cachedDbm;

    /**
     * 读取PLMN信号信息
     */
    public static int readCellDbm(Context context) {
        // 9999 means "no reading". It survives to the return when the API level is below 17, the
        // cell list is null or empty, or no entry matches a known type.
        int dbm = 9999;
        // Permission is checked before the cache, so a revoked permission returns 9999 even while
        // a cached value is still fresh.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //无定位权限时直接返回9999
            return dbm;
        }

        // Example: a call at lastUpdateTime + 10000 ms returns cachedDbm, while one at + 10001 ms
        // queries again.
        if (System.currentTimeMillis() - lastUpdateTime <= 10000) {
            return cachedDbm;
        }

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getAllCellInfo exists from API 17. On older devices the loop is skipped, but 9999 is
            // still cached and timestamped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> list = tm.getAllCellInfo();//该方法可能返回null，
                // 故添加数据非空判断
                if (list != null) {
                    // Each matching entry overwrites dbm, so the last recognized cell in the list
                    // decides the result, not the strongest one.
                    for (CellInfo cellInfo : list) {
                        if (cellInfo instanceof CellInfoGsm) {
                            dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            // On API 17, WCDMA entries leave dbm unchanged; only API 18 and later
                            // read their strength.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                            }
                        } else if (cellInfo instanceof CellInfoLte) {
                            dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
            // Only reached without an exception. After a failure the cache keeps its old state,
            // and the dbm found so far is returned.
            lastUpdateTime = System.currentTimeMillis();
            cachedDbm = dbm;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dbm;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context ctx) {
        // Order decides ties: Wi-Fi wins over any mobile type, then 4G, 3G and 2G. "none" is
        // returned only when every check fails.
        if (NetworkUtils.isWifi(ctx)) {
            return "wifi";
        }
        if (NetworkUtils.is4G(ctx)) {
            return "4g";
        }
        if (NetworkUtils.is3G(ctx)) {
            return "3g";
        }
        if (NetworkUtils.is2G(ctx)) {
            return "2g";
        }
        return "none";
    }
}
