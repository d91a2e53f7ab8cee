/*
 * Runs a bound Android service whose binder forwards every remote call to one LocationCollector.
 * createAlarmTimer builds that collector and hands it to the base TaskService as its handler. The
 * stub returned by onBind then passes settings, callback registrations, Wi-Fi hooks and collect,
 * query, delete and passive requests to the collector, and returns its boolean answers unchanged.
 * Several binder method names differ from the collector setters they reach, so the body, not the
 * name, shows where each value goes. Unbinding drops only some of the registered hooks. Destroying
 * the service destroys the collector before the base class tears down.
 */
package com.melvarex.x.collect.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.melvarex.location.collect.core.LocationCollector;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.intercepters.wifi.WifiIntercepter;
import com.melvarex.x.collect.interpolaters.wifi.WifiInterpolater;
import com.melvarex.x.intent.TaskService;
import com.melvarex.x.log.SWLog;

import java.io.UnsupportedEncodingException;

public class SWLocationService extends TaskService {
    /**
     * Assigned only in createAlarmTimer and dereferenced by every binder method, onUnbind and
     * onDestroy, so each of those relies on createAlarmTimer having run first.
     */
    private LocationCollector collectManager;

    /**
     * Builds the collector from the application context, keeps it in collectManager and returns it
     * as the task handler, so the base service and the binder share one instance.
     */
    @Override
    protected TaskHandler createAlarmTimer() {
        this.collectManager = new LocationCollector(getApplicationContext());
        return this.collectManager;
    }

    @Override
    @Keep
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each call to onBind creates a new stub with no state of its own, so every bound client
        // acts on the same collector, callbacks and settings.
        return new ISWLocationService.Stub() {
            @Override
            public void setPassThroughPassive(String str) throws RemoteException {
                SWLocationService.this.collectManager.setPassThrough(str);
            }

            @Override
            public void setPassThroughCycle(String str) throws RemoteException {
                // The cycle pass-through string is stored through setCollectExt.
                SWLocationService.this.collectManager.setCollectExt(str);
            }

            @Override
            public void setExtendParameterCycle(String str) throws RemoteException {
                // The cycle extend parameter is stored through setModeInfo.
                SWLocationService.this.collectManager.setModeInfo(str);
            }

            @Override
            public void setPoiGroupId(String str) throws RemoteException {
                // The POI group id is stored as the delete extension through setDeleteExt.
                SWLocationService.this.collectManager.setDeleteExt(str);
            }

            // Each register/unregister pair maps onto a set/clear pair of the collector; the
            // unregister methods take no argument, so a client cannot name which callback to
            // remove.
            @Override
            public void registerCollect(ISWLocationServiceCollectCallback iSWLocationServiceCollectCallback) throws RemoteException {
                SWLocationService.this.collectManager.setCollectCallback(iSWLocationServiceCollectCallback);
            }

            @Override
            public void unregisterCollect() throws RemoteException {
                SWLocationService.this.collectManager.clearCollectCallback();
            }

            @Override
            public void registerDelete(ISWLocationServiceDeleteCallback iSWLocationServiceDeleteCallback) throws RemoteException {
                SWLocationService.this.collectManager.setDeleteCallback(iSWLocationServiceDeleteCallback);
            }

            @Override
            public void unregisterDelete() throws RemoteException {
                SWLocationService.this.collectManager.clearDeleteCallback();
            }

            @Override
            public void registerQuery(ISWLocationServiceQueryCallback iSWLocationServiceQueryCallback) throws RemoteException {
                SWLocationService.this.collectManager.setQueryCallback(iSWLocationServiceQueryCallback);
            }

            @Override
            public void unregisterQuery() throws RemoteException {
                SWLocationService.this.collectManager.clearQueryCallback();
            }

            @Override
            public void registerCycle(ISWLocationServiceCycleCallback iSWLocationServiceCycleCallback) throws RemoteException {
                SWLocationService.this.collectManager.setCycleCallback(iSWLocationServiceCycleCallback);
            }

            @Override
            public void unRegisterCycle() throws RemoteException {
                SWLocationService.this.collectManager.clearCycleCallback();
            }

            @Override
            public void registerPassive(ISWLocationServicePassiveCallback iSWLocationServicePassiveCallback) throws RemoteException {
                SWLocationService.this.collectManager.setPassiveCallback(iSWLocationServicePassiveCallback);
            }

            @Override
            public void unRegisterPassive() throws RemoteException {
                SWLocationService.this.collectManager.clearPassiveCallback();
            }

            @Override
            public void registerWifiIntercepter(WifiIntercepter wifiIntercepter) throws RemoteException {
                SWLocationService.this.collectManager.setWifiIntercepter(wifiIntercepter);
            }

            @Override
            public void unregisterWifiIntercepter() throws RemoteException {
                SWLocationService.this.collectManager.clearWifiIntercepter();
            }

            @Override
            public void registerWifiInterpolater(WifiInterpolater wifiInterpolater) throws RemoteException {
                SWLocationService.this.collectManager.setWifiInterpolater(wifiInterpolater);
            }

            @Override
            public void unregisterWifiInterpolater() throws RemoteException {
                SWLocationService.this.collectManager.clearWifiInterpolater();
            }

            @Override
            public boolean passiveCall(byte[] bArr) {
                // Stays null when the array is null or empty, or if decoding throws, and that null
                // is what startPassiveCall receives.
                String str = null;
                if (bArr != null && bArr.length > 0) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch branch
                        // is not expected to run in practice.
                        str = new String(bArr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        SWLog.tag("e").w(e, "passiveCall fail");
                    }
                }
                return SWLocationService.this.collectManager.startPassiveCall(str);
            }

            @Override
            public boolean submitCollectData(CollectData collectData) throws RemoteException {
                // Submit, query and delete each start a remote operation and return the
                // collector's boolean without change.
                return SWLocationService.this.collectManager.startRemoteCollect(collectData);
            }

            @Override
            public boolean queryCollectData(QueryData queryData) throws RemoteException {
                return SWLocationService.this.collectManager.startRemoteQuery(queryData);
            }

            @Override
            public boolean deleteCollectData(DeleteData deleteData) throws RemoteException {
                return SWLocationService.this.collectManager.startRemoteDelete(deleteData);
            }

            @Override
            public void clearIntercepters() throws RemoteException {
                SWLocationService.this.collectManager.clearIntercepters();
            }
        };
    }

    @Override
    @Keep
    public void onDestroy() {
        SWLog.v("Service is onDestroy");
        // The collector is torn down before the base class runs its own onDestroy.
        this.collectManager.destroy();
        super.onDestroy();
    }

    @Override
    @Keep
    public boolean onUnbind(Intent intent) {
        // Unbind clears the cycle and passive callbacks and both Wi-Fi hooks, but leaves the
        // collect, delete and query callbacks registered on the collector.
        this.collectManager.clearCycleCallback();
        this.collectManager.clearPassiveCallback();
        this.collectManager.clearWifiIntercepter();
        this.collectManager.clearWifiInterpolater();
        // Returns the base class's answer, which tells Android whether onRebind should be called
        // when clients bind again.
        return super.onUnbind(intent);
    }
}
