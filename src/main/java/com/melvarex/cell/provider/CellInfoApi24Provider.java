/*
 * Serves cell readings on API 24 and later by passing TelephonyManager.getAllCellInfo() to parsing
 * helpers inherited from BaseStationCollector.
 */
package com.melvarex.cell.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melvarex.x.i.cell.BaseStationCollector;
import com.melvarex.cell.model.CellDetail;

import java.util.List;

/**
 * <p>Describe:API >= 24 基站信息模块</p>
 */
@TargetApi(Build.VERSION_CODES.N)
public class CellInfoApi24Provider extends BaseStationCollector {

    /**
     * Lint's permission check is suppressed here, so the caller must already hold the location
     * permission that getAllCellInfo requires.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected CellDetail getBaseStationFromManager(TelephonyManager manager) {
        return getFirstBaseStation(manager.getAllCellInfo());
    }

    @Override
    @SuppressLint("MissingPermission")
    protected List<CellDetail> getBaseStationsFromManager(TelephonyManager manager) {
        return parseCellInfoList(manager.getAllCellInfo());
    }
}
