/*
 * Serves a single cell reading from the legacy TelephonyManager.getCellLocation() API and returns
 * no list entries.
 */
package com.melvarex.cell.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.telephony.TelephonyManager;

import com.melvarex.x.i.cell.BaseStationCollector;
import com.melvarex.cell.model.CellDetail;

import java.util.Collections;
import java.util.List;

/**
 * <p>Describe:基站模块 (CellLocation)</p>
 */
@TargetApi(5)
public class GsmCellProvider extends BaseStationCollector {


    @Override
    @SuppressLint("MissingPermission")
    protected CellDetail getBaseStationFromManager(TelephonyManager telephonyManager) {
        // Stamps the capture time only when parsing produced a result; a null detail is returned
        // unchanged.
        CellDetail detail = parseCellLocation(telephonyManager.getCellLocation());
        if (detail != null) {
            detail.setTimestamp(System.currentTimeMillis());
        }
        return detail;
    }

    @Override
    protected List<CellDetail> getBaseStationsFromManager(TelephonyManager telephonyManager) {
        // Always the shared empty, immutable list, so a caller that adds to it gets
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

}
