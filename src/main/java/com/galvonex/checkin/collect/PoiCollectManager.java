/*
 * Drives the SDK's POI collect, delete and query calls through one shared manager instance, which
 * registers itself as the SDK's listener. Each submit method checks its inputs, binds the caller's
 * owner key and callback, and then hands the request to the SDK client. The SDK answers through
 * the listener methods here. They use the last bound callback, and only while that callback still
 * reports the bound key. There is no per-request id, so a newer submit takes over the answers to
 * any request still pending.
 */
package com.galvonex.checkin.collect;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;
import com.melvarex.x.collect.CollectListener;
import com.melvarex.x.collect.DeleteListener;
import com.melvarex.x.collect.LocationListener;
import com.melvarex.x.collect.QueryListener;
import com.melvarex.x.collect.SWLocationClient;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.CollectPoint;
import com.melvarex.x.collect.entities.CollectQueryData;
import com.melvarex.x.collect.entities.CollectResponseData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.DeleteResponseData;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.entities.QueryResponseData;
import com.galvonex.logsdk.AppLog;

import java.util.List;

public class PoiCollectManager implements CollectListener, DeleteListener,
        LocationListener, QueryListener {
    /**
     * Gets location events passed on by onError and onLocationSuccess, and only while a location
     * callback is held.
     */
    public interface LocationCallback {
        void onError(int i, String s);

        void onLocationSuccess(int i, String s, LocationData locationData);
    }

    /**
     * Each caller of a submit method implements this; getOwnerKey must keep returning the key
     * given to that submit call, or isInvalidCallback drops every answer.
     */
    public interface CollectCallback {
        /**
         * 对象标识，用于区分回调是否属于当前调用方
         */
        String getOwnerKey();

        /**
         * Read only in onCollectSuccess, after the SDK answers; returning null there turns a
         * successful collect into onCollectFailed.
         */
        SWCollectReqData getCollectRequest();

        void onCollectResult(SWCollectRespData respData);

        void onCollectFailed(String msg);

        void onDeleteSucceeded();

        void onDeleteFailed(String msg);

        void onQueryResult(SWQueryRespData respData);

        void onQueryFailed(String msg);
    }

    /**
     * volatile so that the double-checked locking in getInstance cannot hand out a partly built
     * manager.
     */
    private static volatile PoiCollectManager instance;
    /**
     * Each submit call overwrites this and ownerKey together, so answers to an earlier request
     * reach whichever callback was bound last.
     */
    private CollectCallback callback;
    private String ownerKey;//owner所有权标识
    private PoiCollectManager.LocationCallback locationCallback;

    private PoiCollectManager() {
        // The SDK is started here, its only in-tree user, and this manager is its collect, query and
        // delete listener (nothing else registered one, so every submit*UI returned false).
        SWLocationClient.initialization(MelvenixApplication.getContext(), false, true, true);
        SWLocationClient client = SWLocationClient.getInstance();
        client.registerCollectListener(this);
        client.registerQueryListener(this);
        client.registerDeleteListener(this);
    }

    private void bindCallback(String ownerKey, CollectCallback callback) {
        this.ownerKey = ownerKey;
        this.callback = callback;
    }

    public static PoiCollectManager getInstance() {
        // The first check skips the lock once the manager exists; the second, under the lock,
        // stops two threads that both saw null from building two managers and registering
        // listeners twice.
        if (instance == null) {
            synchronized (PoiCollectManager.class) {
                if (instance == null) {
                    instance = new PoiCollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards each collect, delete and query listener method. It is true when no key is bound, when
     * no callback is bound, or when the callback's key no longer matches; e.g. bound key "a" with
     * getOwnerKey now "b" is invalid.
     */
    private boolean isInvalidCallback() {
        return TextUtils.isEmpty(ownerKey)
                || callback == null
                || !TextUtils.equals(callback.getOwnerKey(), ownerKey);
    }

    public void submitCollect(CollectData collectData, String ownerKey, CollectCallback callback) {
        SWLocationClient client = SWLocationClient.getInstance();
        // Returns before binding, so a null client, a null callback or an empty key keeps the
        // previous binding and calls no callback.
        if (TextUtils.isEmpty(ownerKey)
                || client == null
                || callback == null
        ) {
            AppLog.logDebug("ELBSLocation", "collect data invalid.");
            return;
        }
        // Binding comes first so that the listener methods can route the SDK's answer; the binding
        // stays even if submission fails.
        bindCallback(ownerKey, callback);
        // A false return is reported at once through the caller's callback; otherwise the outcome
        // is left to the listener methods.
        if (!client.submitCollectDataUI(collectData)) {
            callback.onCollectFailed("采集POI失败，请稍后再试");
        }
    }

    public void submitDelete(DeleteData deleteData, String ownerKey, CollectCallback callback) {
        SWLocationClient client = SWLocationClient.getInstance();
        if (TextUtils.isEmpty(ownerKey)
                || client == null
                || callback == null
        ) {
            AppLog.logDebug("ELBSLocation", "delete data invalid.");
            return;
        }
        bindCallback(ownerKey, callback);
        // Same order as submitCollect: bind, then report a rejected delete at once through
        // onDeleteFailed.
        if (!client.deleteCollectDataUI(deleteData)) {
            callback.onDeleteFailed("删除POI失败，请稍后再试");
        }
    }

    public void submitQuery(QueryData queryData, String ownerKey, CollectCallback callback) {
        SWLocationClient client = SWLocationClient.getInstance();
        if (TextUtils.isEmpty(ownerKey)
                || client == null
                || callback == null
        ) {
            AppLog.logDebug("ELBSLocation", "query data invalid.");
            return;
        }
        bindCallback(ownerKey, callback);
        // Same order as submitCollect: bind, then report a rejected query at once through
        // onQueryFailed.
        if (!client.queryCollectDataUI(queryData)) {
            callback.onQueryFailed("查询POI失败，请稍后再试");
        }
    }

    @Override
    public void onCollectError(int code, String msg) {
        if (isInvalidCallback()) {
            return;
        }
        callback.onCollectFailed(msg);
    }

    @Override
    public void onCollectSuccess(int code, String s, CollectResponseData collectResponseData) {
        if (isInvalidCallback()) {
            return;
        }
        // A null response or an empty point list counts as failure, and the SDK message s is
        // passed on.
        if (collectResponseData == null
                || CollectionUtils2.isEmpty(collectResponseData.getCollectPoints())) {
            callback.onCollectFailed(s);
            return;
        }
        // Only the first point is used; a response with three points yields one result built from
        // index 0.
        CollectPoint collectPoint = collectResponseData.getCollectPoints().get(0);
        AppLog.logDebug("ELBSLocation", "onCollectPointSuccess:" + collectPoint.toString());
        SWCollectReqData requestData = callback.getCollectRequest();
        // The result joins address, poiName and collectorId from the caller's own request with the
        // code, coordinates and POI id from the SDK response.
        if (requestData != null) {
            SWCollectRespData collectRespData = new SWCollectRespData();
            collectRespData.address = requestData.address;
            collectRespData.poiName = requestData.poiName;
            collectRespData.cpCode = collectPoint.getCollectCode();
            collectRespData.lat = collectPoint.getLatitude();
            collectRespData.lng = collectPoint.getLongitude();
            collectRespData.positionId = collectResponseData.getPoiId();
            collectRespData.collectorId = requestData.collectorId;
            AppLog.logDebug("ELBSLocation", "onCollectRespSuccess:" + collectRespData.toString());
            callback.onCollectResult(collectRespData);
        } else {
            callback.onCollectFailed(s);
        }
    }

    @Override
    public void onDeleteError(int code, String msg) {
        if (isInvalidCallback()) {
            return;
        }
        callback.onDeleteFailed(msg);
    }

    @Override
    public void onDeleteSuccess(int code, String msg, DeleteResponseData auth) {
        if (isInvalidCallback()) {
            return;
        }
        // A success callback that carries null data is still reported as a delete failure.
        if (auth != null) {
            callback.onDeleteSucceeded();
        } else {
            callback.onDeleteFailed(msg);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Location events skip the owner check and go to locationCallback only when it is
        // non-null.
        if (locationCallback != null) {
            locationCallback.onError(code, msg);
        }
    }

    @Override
    public void onLocationSuccess(int code, String msg, LocationData locationData) {
        if (locationCallback != null) {
            locationCallback.onLocationSuccess(code, msg, locationData);
        }
    }

    @Override
    public void onQueryError(int code, String msg) {
        if (isInvalidCallback()) {
            return;
        }
        callback.onQueryFailed(msg);
    }

    @Override
    public void onQuerySuccess(int code, String msg, QueryResponseData queryResponseData) {
        if (isInvalidCallback()) {
            return;
        }
        // Only a null response fails; a null or empty collect list is still delivered as a result
        // with that list.
        if (queryResponseData != null) {
            List<CollectQueryData> collectList = queryResponseData.getCollectList();
            SWQueryRespData respData = new SWQueryRespData();
            respData.queryData = collectList;
            // The loop only logs each entry; respData already holds the list itself.
            if (!CollectionUtils2.isEmpty(collectList)) {
                for (CollectQueryData queryData : collectList) {
                    AppLog.logDebug("ELBSLocation", "***&&*****onQuery***&&********:" + queryData.toString());
                }
            }
            callback.onQueryResult(respData);
        } else {
            callback.onQueryFailed(msg);
        }
    }

}
