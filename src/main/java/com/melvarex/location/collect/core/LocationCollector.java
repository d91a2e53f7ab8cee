package com.melvarex.location.collect.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.collect.SdkBuildInfo;
import com.melvarex.x.collect.configs.Config;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.CollectResult;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.DeleteResult;
import com.melvarex.x.collect.entities.LocationResult;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.entities.QueryResult;
import com.melvarex.x.collect.entities.WifiItem2;
import com.melvarex.x.collect.intercepters.wifi.WifiIntercepter;
import com.melvarex.x.collect.interpolaters.wifi.WifiInterpolater;
import com.melvarex.x.collect.service.ISWLocationServiceCollectCallback;
import com.melvarex.x.collect.service.ISWLocationServiceCycleCallback;
import com.melvarex.x.collect.service.ISWLocationServiceDeleteCallback;
import com.melvarex.x.collect.service.ISWLocationServicePassiveCallback;
import com.melvarex.x.collect.service.ISWLocationServiceQueryCallback;
import com.melvarex.x.collect.service.SWLocationService;
import com.melvarex.x.collect.util.ResponseParser;
import com.melvarex.x.collect.util.SystemInfo;
import com.melvarex.x.intent.AlarmTimer;
import com.melvarex.x.intent.TaskService;
import com.melvarex.x.log.SWLog;
import com.melvarex.x.network.http.HttpRequestBuilder;
import com.melvarex.x.wifi2.WifiCollectListener;
import com.melvarex.x.wifi2.WifiCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 采集服务的核心：收集当前的 Wi-Fi、基站与 GPS 信息，向服务端请求场景定位或周期定位，提交、查询、删除 POI 采集，
 * 结果通过各 AIDL 回调返回。请求在自己的工作线程上同步执行。
 * <p>
 * 周期定位由 AlarmTimer 按 Config.collectPeriod（分钟）触发，只在 ApiEndpoints.collectEnabled 且登记了周期回调时进行。
 */
public class LocationCollector implements TaskService.TaskHandler {
    private static final String CYCLE_TASK_KEY = "SW_CYCLE_LOCATE";
    private static final int CYCLE_TASK_TYPE = 1;
    private static final String PATH_COLLECT = "v3/elbs/poi/collect";
    private static final String PATH_QUERY = "v3/elbs/poi/query";
    private static final String PATH_DELETE = "v3/elbs/poi/delete";
    private static final int ERROR_NETWORK = 300001;
    private static final int ERROR_PARSE = 300004;

    private final Context context;
    private final HandlerThread workerThread = new HandlerThread("SW_Collector");
    private final Handler worker;
    /**
     * 接收 Wi-Fi 扫描结果广播的线程
     */
    private final HandlerThread scanThread = new HandlerThread("SW_WifiScan");
    private final Handler scanHandler;
    private final Gson gson = new Gson();
    private AlarmTimer alarmTimer;

    private volatile ISWLocationServicePassiveCallback passiveCallback;
    private volatile ISWLocationServiceCycleCallback cycleCallback;
    private volatile ISWLocationServiceCollectCallback collectCallback;
    private volatile ISWLocationServiceQueryCallback queryCallback;
    private volatile ISWLocationServiceDeleteCallback deleteCallback;
    private volatile WifiIntercepter wifiIntercepter;
    private volatile WifiInterpolater wifiInterpolater;
    private volatile String passThrough;
    private volatile String collectExt;
    private volatile String modeInfo;
    private volatile String deleteExt;
    private volatile Config config;

    public LocationCollector(Context context) {
        this.context = context.getApplicationContext();
        SystemInfo.setContext(this.context);
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
    }

    /**
     * 服务首次启动时建立周期任务；之后每次由 AlarmTimer 启动服务时做一次周期定位并排下一次
     */
    @Override
    public void handleStart(boolean isWake, Intent intent) {
        if (isWake) {
            alarmTimer = new AlarmTimer(context, SWLocationService.class);
            scheduleCycle();
            return;
        }
        if (intent != null && CYCLE_TASK_KEY.equals(intent.getStringExtra("NEW_TASK_KEY"))) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    locateCycle();
                }
            });
            scheduleCycle();
        }
    }

    private void scheduleCycle() {
        if (alarmTimer == null || !ApiEndpoints.collectEnabled) {
            return;
        }
        Config current = config;
        int minutes = current != null && current.collectPeriod > 0 ? current.collectPeriod : 5;
        alarmTimer.runNamedTaskDelayed(CYCLE_TASK_KEY, CYCLE_TASK_TYPE, minutes * 60000L);
    }

    // ---------------------------------------------------------------- 透传参数

    /**
     * 场景定位的透传参数
     */
    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    /**
     * 周期定位的透传参数
     */
    public void setCollectExt(String collectExt) {
        this.collectExt = collectExt;
    }

    /**
     * 周期定位的扩展参数（作为场景参数发送）
     */
    public void setModeInfo(String modeInfo) {
        this.modeInfo = modeInfo;
    }

    /**
     * POI 分组 id，随采集与删除请求发送
     */
    public void setDeleteExt(String deleteExt) {
        this.deleteExt = deleteExt;
    }

    // ---------------------------------------------------------------- 回调

    public void setPassiveCallback(ISWLocationServicePassiveCallback callback) {
        this.passiveCallback = callback;
    }

    public void clearPassiveCallback() {
        this.passiveCallback = null;
    }

    public void setCycleCallback(ISWLocationServiceCycleCallback callback) {
        this.cycleCallback = callback;
        scheduleCycle();
    }

    public void clearCycleCallback() {
        this.cycleCallback = null;
    }

    public void setCollectCallback(ISWLocationServiceCollectCallback callback) {
        this.collectCallback = callback;
    }

    public void clearCollectCallback() {
        this.collectCallback = null;
    }

    public void setQueryCallback(ISWLocationServiceQueryCallback callback) {
        this.queryCallback = callback;
    }

    public void clearQueryCallback() {
        this.queryCallback = null;
    }

    public void setDeleteCallback(ISWLocationServiceDeleteCallback callback) {
        this.deleteCallback = callback;
    }

    public void clearDeleteCallback() {
        this.deleteCallback = null;
    }

    public void setWifiIntercepter(WifiIntercepter intercepter) {
        this.wifiIntercepter = intercepter;
    }

    public void clearWifiIntercepter() {
        this.wifiIntercepter = null;
    }

    public void setWifiInterpolater(WifiInterpolater interpolater) {
        this.wifiInterpolater = interpolater;
    }

    public void clearWifiInterpolater() {
        this.wifiInterpolater = null;
    }

    public void clearIntercepters() {
        this.wifiIntercepter = null;
        this.wifiInterpolater = null;
    }

    // ---------------------------------------------------------------- 请求

    /**
     * 场景定位
     *
     * @param scene 场景参数（JSON 文本），可为空
     * @return 是否已发起（需要已登记场景定位回调）
     */
    public boolean startPassiveCall(final String scene) {
        if (passiveCallback == null) {
            return false;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                locatePassive(scene);
            }
        });
        return true;
    }

    public boolean startRemoteCollect(final CollectData data) {
        if (!ApiEndpoints.poiCollectEnabled || collectCallback == null || data == null) {
            return false;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                submitCollect(data);
            }
        });
        return true;
    }

    public boolean startRemoteQuery(final QueryData data) {
        if (queryCallback == null || data == null) {
            return false;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                submitQuery(data);
            }
        });
        return true;
    }

    public boolean startRemoteDelete(final DeleteData data) {
        if (deleteCallback == null || data == null) {
            return false;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                submitDelete(data);
            }
        });
        return true;
    }

    public void destroy() {
        if (alarmTimer != null) {
            alarmTimer.cancelAllTasks();
        }
        clearPassiveCallback();
        clearCycleCallback();
        clearCollectCallback();
        clearQueryCallback();
        clearDeleteCallback();
        clearIntercepters();
        workerThread.quitSafely();
        scanThread.quitSafely();
    }

    private void locatePassive(String scene) {
        ISWLocationServicePassiveCallback callback = passiveCallback;
        try {
            LocationResult result = requestLocation(scene, passThrough);
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.callbackPassiveFail(ERROR_NETWORK, "network error");
            } else if (result.getRetCode() == 0 && result.getData() != null) {
                callback.callbackPassiveSuccess(result.getRetCode(), result.getMsg(), result.getData());
            } else {
                callback.callbackPassiveFail(result.getRetCode(), result.getMsg());
            }
        } catch (RemoteException e) {
            SWLog.tag("e").w(e, "passive callback fail");
        }
    }

    private void locateCycle() {
        ISWLocationServiceCycleCallback callback = cycleCallback;
        if (callback == null) {
            return;
        }
        try {
            LocationResult result = requestLocation(modeInfo, collectExt);
            if (result == null) {
                callback.callbackCycleFail(ERROR_NETWORK, "network error");
            } else if (result.getRetCode() == 0 && result.getData() != null) {
                callback.callbackCycleSuccess(result.getRetCode(), result.getMsg(), result.getData());
            } else {
                callback.callbackCycleFail(result.getRetCode(), result.getMsg());
            }
        } catch (RemoteException e) {
            SWLog.tag("e").w(e, "cycle callback fail");
        }
    }

    /**
     * 带上采集到的信号请求定位；结果中的 sdkSwitch 替换当前配置
     */
    private LocationResult requestLocation(String scene, String passThroughValue) {
        Config current = config;
        String url = current != null && current.requestUrl != null ? current.requestUrl
                : SdkBuildInfo.PRIMARY_API_URL + "v3/scene/sdk-short";
        try {
            JSONObject body = collectSignals();
            body.putOpt("scene", scene);
            body.putOpt("pt", passThroughValue);
            String response = post(url, body.toString());
            if (response == null) {
                return null;
            }
            LocationResult result = ResponseParser.parseLocationResult(response);
            if (result == null) {
                result = new LocationResult(ERROR_PARSE, "parse error", null, null, null);
            } else if (result.getConfig() != null) {
                config = result.getConfig();
            }
            return result;
        } catch (JSONException e) {
            SWLog.tag("e").w(e, "requestLocation fail");
            return null;
        }
    }

    private void submitCollect(CollectData data) {
        ISWLocationServiceCollectCallback callback = collectCallback;
        try {
            JSONObject body = collectSignals();
            body.put("poi", new JSONObject(gson.toJson(data)));
            body.putOpt("gi", deleteExt);
            String response = post(SdkBuildInfo.PRIMARY_API_URL + PATH_COLLECT, body.toString());
            CollectResult result = response == null ? null : ResponseParser.parseCollectResult(response);
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.callbackCollectFail(response == null ? ERROR_NETWORK : ERROR_PARSE, "collect failed");
            } else if (result.getRetCode() == 0) {
                callback.callbackCollectSuccess(result.getRetCode(), result.getMsg(), result.getData());
            } else {
                callback.callbackCollectFail(result.getRetCode(), result.getMsg());
            }
        } catch (JSONException | RemoteException e) {
            SWLog.tag("e").w(e, "submitCollect fail");
        }
    }

    private void submitQuery(QueryData data) {
        ISWLocationServiceQueryCallback callback = queryCallback;
        try {
            String response = post(SdkBuildInfo.PRIMARY_API_URL + PATH_QUERY, gson.toJson(data));
            QueryResult result = response == null ? null : ResponseParser.parseCollectQueryResult(response);
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.callbackQueryFail(response == null ? ERROR_NETWORK : ERROR_PARSE, "query failed");
            } else if (result.getRetCode() == 0) {
                callback.callbackQuerySuccess(result.getRetCode(), result.getMsg(), result.getData());
            } else {
                callback.callbackQueryFail(result.getRetCode(), result.getMsg());
            }
        } catch (RemoteException e) {
            SWLog.tag("e").w(e, "submitQuery fail");
        }
    }

    private void submitDelete(DeleteData data) {
        ISWLocationServiceDeleteCallback callback = deleteCallback;
        try {
            JSONObject body = new JSONObject(gson.toJson(data));
            body.putOpt("gi", deleteExt);
            String response = post(SdkBuildInfo.PRIMARY_API_URL + PATH_DELETE, body.toString());
            DeleteResult result = response == null ? null : ResponseParser.parseCollectDeleteResult(response);
            if (callback == null) {
                return;
            }
            if (result == null) {
                callback.callbackDeleteFail(response == null ? ERROR_NETWORK : ERROR_PARSE, "delete failed");
            } else if (result.getRetCode() == 0) {
                callback.callbackDeleteSuccess(result.getRetCode(), result.getMsg(), result.getData());
            } else {
                callback.callbackDeleteFail(result.getRetCode(), result.getMsg());
            }
        } catch (JSONException | RemoteException e) {
            SWLog.tag("e").w(e, "submitDelete fail");
        }
    }

    private String post(String url, String body) {
        return new HttpRequestBuilder(url).post()
                .contentType("application/json; charset=utf-8")
                .body(body)
                .timeout(15000)
                .build()
                .execute();
    }

    // ---------------------------------------------------------------- 信号

    /**
     * 当前的 Wi-Fi 列表（经拦截器过滤、补充器补充）、基站与最近一次 GPS 位置
     */
    private JSONObject collectSignals() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("v", SystemInfo.getSdkVersion());
        body.putOpt("u", ResponseParser.getDeviceUuid(context));
        body.put("t", System.currentTimeMillis());

        JSONArray wifis = new JSONArray();
        for (WifiItem2 wifi : scanWifi()) {
            wifis.put(new JSONObject().put("b", wifi.getBssid()).putOpt("s", wifi.getSsid())
                    .put("r", wifi.getRssi()).put("f", wifi.getFrequency()));
        }
        body.put("w", wifis);
        body.put("c", readCells());
        JSONObject gps = readLastGps();
        if (gps != null) {
            body.put("g", gps);
        }
        return body;
    }

    /**
     * 发起一次 Wi-Fi 扫描，最多等 3 秒；没有新结果时用系统最近一次的扫描结果
     */
    private List<WifiItem2> scanWifi() {
        List<WifiItem2> list = new ArrayList<>();
        if (PermissionUtil.hasAnyPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})) {
            final List<WifiItem2> scanned = Collections.synchronizedList(new ArrayList<WifiItem2>());
            final CountDownLatch done = new CountDownLatch(1);
            WifiCollector<WifiItem2> collector = new WifiCollector.Builder<WifiItem2>(context, new WifiCollectListener<WifiItem2>() {
                @Override
                public void onSuccess(List<WifiItem2> results, boolean resultsUpdated) {
                    scanned.addAll(results);
                    done.countDown();
                }

                @Override
                public void onFail(int error, String msg) {
                    done.countDown();
                }
            }).setConverter(new WifiCollector.ResultConverter<WifiItem2>() {
                @Override
                public WifiItem2 convert(ScanResult rst) {
                    return new WifiItem2(rst.BSSID, rst.SSID, rst.frequency, rst.level, System.currentTimeMillis());
                }
            }).build();
            collector.startScan(scanHandler, true);
            try {
                done.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            list.addAll(scanned.isEmpty() ? collector.getWifiListSync() : scanned);
        }
        try {
            WifiIntercepter intercepter = wifiIntercepter;
            if (intercepter != null) {
                intercepter.intercept(list);
            }
            WifiInterpolater interpolater = wifiInterpolater;
            if (interpolater != null) {
                List<WifiItem2> extra = interpolater.interpolate();
                if (extra != null) {
                    list.addAll(extra);
                }
            }
        } catch (RemoteException e) {
            SWLog.tag("e").w(e, "wifi intercept fail");
        }
        return list;
    }

    @SuppressLint("MissingPermission")
    private JSONArray readCells() throws JSONException {
        JSONArray cells = new JSONArray();
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return cells;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> infos = tm == null ? null : tm.getAllCellInfo();
        if (infos == null) {
            return cells;
        }
        for (CellInfo info : infos) {
            JSONObject cell = new JSONObject().put("reg", info.isRegistered());
            if (info instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) info;
                cell.put("type", "lte").put("ci", lte.getCellIdentity().getCi()).put("tac", lte.getCellIdentity().getTac())
                        .put("dbm", lte.getCellSignalStrength().getDbm());
            } else if (info instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) info;
                cell.put("type", "gsm").put("ci", gsm.getCellIdentity().getCid()).put("lac", gsm.getCellIdentity().getLac())
                        .put("dbm", gsm.getCellSignalStrength().getDbm());
            } else if (info instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) info;
                cell.put("type", "wcdma").put("ci", wcdma.getCellIdentity().getCid()).put("lac", wcdma.getCellIdentity().getLac())
                        .put("dbm", wcdma.getCellSignalStrength().getDbm());
            } else {
                continue;
            }
            cells.put(cell);
        }
        return cells;
    }

    @SuppressLint("MissingPermission")
    private JSONObject readLastGps() throws JSONException {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            return null;
        }
        return new JSONObject().put("la", location.getLatitude()).put("lo", location.getLongitude())
                .put("a", location.getAccuracy()).put("t", location.getTime());
    }
}
