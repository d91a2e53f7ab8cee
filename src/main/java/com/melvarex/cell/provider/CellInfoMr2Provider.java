/*
 * Serves cell readings on API 18 and later; both overrides pass TelephonyManager.getAllCellInfo()
 * to the Mr2 helpers inherited from BaseStationCollector.
 */
package com.melvarex.cell.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.telephony.TelephonyManager;

import com.melvarex.x.i.cell.BaseStationCollector;
import com.melvarex.cell.model.CellDetail;

import java.util.List;

/**
 * <p>Describe: API >= 18 基站信息模块</p>
 */
@TargetApi(18)
public class CellInfoMr2Provider extends BaseStationCollector {

    /**
     * Permission lint is suppressed, so the location permission must be granted before this is
     * called.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected CellDetail getBaseStationFromManager(TelephonyManager manager) {
        return getFirstBaseStationMr2(manager.getAllCellInfo());
    }

    @Override
    @SuppressLint("MissingPermission")
    protected List<CellDetail> getBaseStationsFromManager(TelephonyManager manager) {
        return parseCellInfoListMr2(manager.getAllCellInfo());
    }
}
