/*
 * Runs Wi-Fi scans as a collection task and merges several of them into one ranked list.
 * createCollector picks or builds a scanner from the Builder found in the CollectContext, collect
 * starts the first scan, and the scanner reports back through onSuccess or onFail on this task.
 * onSuccess merges each scan's results by BSSID and keeps scanning until threshold scans are done.
 * It then publishes the list, strongest signal first, with a status in meta and calls start().
 * onFail resets the round and publishes null data with a status taken from the failure message.
 */
package com.melvarex.x.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvarex.x.log.SWLog;
import com.melvarex.x.wifi2.WifiCollectListener;
import com.melvarex.collect.AbstractTask;
import com.melvarex.collect.CollectContext;
import com.melvarex.collect.CollectManager;
import com.melvarex.collect.CollectData2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiCollector<T extends WifiScanResult> extends AbstractTask<T, com.melvarex.x.wifi2.WifiCollector, Integer> implements WifiCollectListener<T> {
    private static final int MAX_RETRY = 3;
    /**
     * Values passed to setMeta: 1 or 2 after a finished round of scans, 3 to 5 when onFail
     * recognises the failure message.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_GPS_OFF = 4;
    public static final int STATUS_NO_PERMISSION = 5;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_TOO_OFTEN = 3;
    /**
     * The scanner configuration used last; createCollector compares it with the one in the
     * CollectContext to decide whether the current scanner can be reused.
     */
    private com.melvarex.x.wifi2.WifiCollector.Builder<T> builder;
    private Context context;
    /**
     * Read in collect and reused for every follow-up scan in onSuccess, so all scans of one round
     * use the same setting.
     */
    private boolean forceCallback;
    /**
     * Keyed by BSSID, so an access point seen in several scans of a round keeps only its latest
     * entry; created in the constructor and set to null in prepare.
     */
    private Map<String, T> results;
    /**
     * Successful scans since the last published result; reset to 0 on publish and on failure.
     */
    private int scanCount = 0;
    /**
     * Successful scans merged before a result is published; the default 1 publishes after every
     * scan.
     */
    private int threshold = 1;

    public WifiCollector(@NonNull Context context, @NonNull String nameKey) {
        this(context, nameKey, false);
    }

    public WifiCollector(@NonNull Context context, @NonNull String nameKey, boolean notifyStartOnStart) {
        super(nameKey, CollectManager.getInstance().getCollectHandler(), notifyStartOnStart);
        this.context = context;
        // results must exist before the first onSuccess, which puts into it.
        initResults();
    }

    private void initResults() {
        if (this.results == null) {
            this.results = new ConcurrentHashMap<>();
        }
    }

    @Override
    protected void prepare() {
        try {
            // Both references are dropped, so results is null after this runs; initResults is only
            // called from the constructor.
            if (this.results != null) {
                this.results.clear();
                this.results = null;
            }
            if (this.builder != null) {
                this.builder = null;
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "releaseResource fail");
        }
    }

    public int getScanCount() {
        return this.scanCount;
    }

    public WifiCollector setScanCount(int scanCount) {
        this.scanCount = scanCount;
        return this;
    }

    public CollectData2<T, Integer> getResult() {
        return this.result;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    protected com.melvarex.x.wifi2.WifiCollector createCollector(CollectContext collectContext) {
        // The Builder registered in the context under this task's name key; when it is null on the
        // first call, a default Builder is used instead.
        com.melvarex.x.wifi2.WifiCollector.Builder creator = (com.melvarex.x.wifi2.WifiCollector.Builder) collectContext.getValue(getNameKey());
        if (this.builder == null) {
            this.builder = creator;
            if (this.builder == null) {
                // The default converter keeps only SSID, BSSID and signal level; frequency,
                // timestamp and channel width stay at zero, strdate at null.
                this.builder = new com.melvarex.x.wifi2.WifiCollector.Builder<T>(this.context)
                        .setConverter(rst -> (T) new WifiScanResult(rst.SSID, rst.BSSID, rst.level));
            }
            // The scanner built here gets this task as its listener. A changed configuration in
            // the last branch sets it again on the new Creator.
            return this.builder.setListener(this).build();
        } else if (this.builder.equalsConfig(creator)) {
            // same configuration: reuse the existing scanner if there is one
            com.melvarex.x.wifi2.WifiCollector wifiScanner = (com.melvarex.x.wifi2.WifiCollector) getCollector();
            if (wifiScanner != null) {
                return wifiScanner;
            }
            // No live scanner: rebuild from the stored Builder and register it through
            // setCollector so the next call finds it.
            wifiScanner = this.builder.build();
            setCollector(wifiScanner);
            return wifiScanner;
        } else {
            // A changed configuration replaces the stored Creator and builds a new scanner,
            // registering it through setCollector.
            this.builder = creator;
            com.melvarex.x.wifi2.WifiCollector wifiScanner = this.builder.setListener(this).build();
            setCollector(wifiScanner);
            return wifiScanner;
        }
    }

    @Override
    public CollectData2<T, Integer> get() {
        return getResult();
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onFail(int error, String msg) {
        // A failure discards the whole round: counter, merged results and data are reset, so scans
        // already made in this round are lost.
        this.scanCount = 0;
        try {
            this.results.clear();
        } catch (Exception e) {
            SWLog.tag("e").w(e, "wifiCollectFail fail");
        }
        setData(null);
        if (!TextUtils.isEmpty(msg)) {
            // Only these three messages map to a status; any other or empty message sets meta to
            // null.
            if (msg.equals(com.melvarex.x.wifi2.WifiCollector.MSG_SCAN_TOO_FREQUENT)) {
                setMeta(Integer.valueOf(STATUS_TOO_OFTEN));
            } else if (msg.equals(com.melvarex.x.wifi2.WifiCollector.MSG_GPS_DISABLED)) {
                setMeta(Integer.valueOf(STATUS_GPS_OFF));
            } else if (msg.equals(com.melvarex.x.wifi2.WifiCollector.MSG_NO_LOCATION_PERMISSION)) {
                setMeta(Integer.valueOf(STATUS_NO_PERMISSION));
            } else {
                setMeta(null);
            }
        } else {
            setMeta(null);
        }
        // The failure is logged, then start() is called, just as after a completed round.
        sendLogMessage(error, msg, null);
        start();
    }

    @Override
    protected void collect(CollectContext collectContext, com.melvarex.x.wifi2.WifiCollector wifiScanner) {
        Boolean bool = (Boolean) collectContext.getValue(getNameKey(), "isForceCallback");
        // A missing value defaults to true, so scans force a callback unless the context holds
        // false.
        this.forceCallback = bool == null ? true : bool.booleanValue();
        wifiScanner.startScan(this.handler, this.forceCallback);
    }

    @Override
    public void onSuccess(List<T> list, boolean resultsUpdated) {
        int status = STATUS_DEFAULT;
        // Counted before the threshold check, so with threshold 1 the first scan publishes; any
        // threshold of 1 or less publishes on every scan.
        this.scanCount++;
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                T wifiScanResult = list.get(index);
                // Each result is tagged with the number of the scan in this round that produced
                // it, 1 for the first.
                wifiScanResult.setScanTime(this.scanCount);
                try {
                    // put replaces an earlier entry with the same BSSID; with threshold 3, an
                    // access point seen in scans 1 and 3 is published once, with scanTime 3 and
                    // the level from scan 3.
                    this.results.put(wifiScanResult.getBssid(), wifiScanResult);
                } catch (Exception e) {
                    SWLog.tag("e").w(e, "wifiCollectSuccess fail 1");
                }
            }
        }
        // results are merged by BSSID until enough scans have been made
        if (this.scanCount >= this.threshold) {
            List<T> arrayList = new ArrayList<>();
            Iterator<Map.Entry<String, T>> it = this.results.entrySet().iterator();
            try {
                while (it.hasNext()) {
                    arrayList.add(it.next().getValue());
                }
                // Cleared so the next round starts from an empty map.
                this.results.clear();
            } catch (Exception e2) {
                SWLog.tag("e").w(e2, "wifiCollectSuccess fail 2");
            }
            // strongest signal first
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                arrayList.sort(new Comparator<T>() {
                    @Override
                    public int compare(T t, T t2) {
                        // The arguments are swapped, so the result is negative when t is stronger;
                        // a reading of -40 dBm sorts before one of -70 dBm.
                        return WifiManager.compareSignalLevel(t2.getSiglevel(), t.getSiglevel());
                    }
                });
            } else {
                // Same ordering as the branch above; List.sort needs API 24, so older releases use
                // Collections.sort.
                Collections.sort(arrayList, new Comparator<T>() {
                    @Override
                    public int compare(T t, T t2) {
                        return WifiManager.compareSignalLevel(t2.getSiglevel(), t.getSiglevel());
                    }
                });
            }
            setData(arrayList);
            // The meta is STATUS_DEFAULT when resultsUpdated is true, and STATUS_SUCCESS otherwise.
            if (!resultsUpdated) {
                status = STATUS_SUCCESS;
            }
            setMeta(Integer.valueOf(status));
            // The counter is reset before start() so the next round counts from scan 1.
            this.scanCount = 0;
            start();
            return;
        }
        ((com.melvarex.x.wifi2.WifiCollector) getCollector()).startScan(this.handler, this.forceCallback);
    }

    @Override
    public boolean isValid() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean valid = false;
        // Valid when Wi-Fi is switched on or when scanning stays available with Wi-Fi off; the
        // text passed to setGroup records which of the two messages applies.
        if (((com.melvarex.x.wifi2.WifiCollector) getCollector()).isWifiEnabled() || isScanAvailable()) {
            stringBuilder.append("Wifi开关已开启.\n");
            valid = true;
        } else {
            stringBuilder.append("Wifi开关未开启.\n");
        }
        setGroup(stringBuilder.toString());
        return valid;
    }

    @Override
    public String[] getDependencies() {
        // The permissions this task reports as needed: Wi-Fi and network state, phone state, and
        // both location permissions.
        return new String[]{"android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    @SuppressLint({"MissingPermission"})
    public boolean isScanAvailable() {
        try {
            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isScanAlwaysAvailable exists from API 18; older releases, and any exception such as
            // a null WifiManager, give false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return wifiManager.isScanAlwaysAvailable();
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "isScanAlwaysAvailable fail");
        }
        return false;
    }

    public int getThreshold() {
        return this.threshold;
    }
}
