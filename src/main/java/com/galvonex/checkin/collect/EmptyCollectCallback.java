/*
 * Supplies a callback that does nothing: it reports no owner key and no collect request, and
 * ignores every result and failure.
 */
package com.galvonex.checkin.collect;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;

/**
 * Because getOwnerKey returns null, a bound instance never matches a non-empty bound key in
 * PoiCollectManager, so later results for it are dropped.
 */
public class EmptyCollectCallback implements PoiCollectManager.CollectCallback {
    @Override
    public String getOwnerKey() {
        return null;
    }

    @Override
    public SWCollectReqData getCollectRequest() {
        return null;
    }

    @Override
    public void onCollectResult(SWCollectRespData respData) {

    }

    @Override
    public void onCollectFailed(String msg) {

    }

    @Override
    public void onDeleteSucceeded() {

    }

    @Override
    public void onDeleteFailed(String msg) {

    }

    @Override
    public void onQueryResult(SWQueryRespData respData) {

    }

    @Override
    public void onQueryFailed(String msg) {

    }
}
