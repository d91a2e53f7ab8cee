/*
 * Serves cell readings on API 17 and later, passing TelephonyManager.getAllCellInfo() to the Mr1
 * helpers inherited from BaseStationCollector.
 */
package com.melvarex.cell.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.telephony.TelephonyManager;

import com.melvarex.x.i.cell.BaseStationCollector;
import com.melvarex.cell.model.CellDetail;

import java.util.List;

/**
 * <p>Describe: API >= 17 基站模块</p>
 */
@TargetApi(17)
public class CellInfoProvider extends BaseStationCollector {

    @Override
    @SuppressLint("MissingPermission")
    protected CellDetail getBaseStationFromManager(TelephonyManager manager) {
        return getFirstBaseStationMr1(manager.getAllCellInfo());
    }

    /**
     * Reads the same getAllCellInfo() source as the single-station method; permission lint is
     * suppressed, so callers must check permission first.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected List<CellDetail> getBaseStationsFromManager(TelephonyManager manager) {
        return parseCellInfoListMr1(manager.getAllCellInfo());
    }
}
