/*
 * Runs one Bluetooth scan as a collection task. The collector is built once per run from a builder
 * and reports back through the listener methods. Each batch of results is deduplicated by device
 * address, sorted strongest signal first, passed to setData, and then start() is called. Results
 * gather in a concurrent map that onBatch, onError and prepare share. prepare empties that map and
 * drops the collector, so the next createCollector call builds a fresh collector from the builder
 * it kept.
 */
package com.melvarex.x.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.melvarex.bluetoothcollecter.BluetoothCollector;
import com.melvarex.bluetoothcollecter.CollectResult;
import com.melvarex.collect.CollectContext;
import com.melvarex.collect.CollectManager;
import com.melvarex.collect.Task;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A bluetooth scanner Task.
 *
 * @param <T>  Result type returned by a collector.
 */
public class BluetoothScanner<T extends CollectResult> extends Task<T, BluetoothCollector, Object>
        implements BluetoothCollector.Listener<T> {

    /**
     * Built lazily in createCollector and set to null in prepare; onBatch stops it only when it is
     * non-null.
     */
    private BluetoothCollector bluetoothCollecter;
    /**
     * Captured on the first createCollector call and reused afterwards, so a builder placed in a
     * later context is ignored.
     */
    private BluetoothCollector.Builder<T> collectorBuilder;

    /**
     * Keyed by device address, so a device seen several times keeps only its latest result.
     */
    private Map<String, T> resultMap;
    private Context context;

    public BluetoothScanner(@NonNull Context context, @NonNull String group) {
        super(group, CollectManager.getInstance().getCollectHandler());
        this.context = context;
        initResultMap();
    }

    @Override
    protected BluetoothCollector createCollector(CollectContext collectContext) {
        // Builds only when this run has no collector yet; otherwise the existing one is returned
        // unchanged.
        if (bluetoothCollecter == null) {
            @SuppressWarnings("unchecked")
            BluetoothCollector.Builder<T> cb = (BluetoothCollector.Builder<T>) collectContext
                    .getValue(getNameKey());
            // Falls back to a default builder when the context holds none under this task's name
            // key.
            if (cb == null) {
                cb = new BluetoothCollector.Builder<T>();
            }
            if (collectorBuilder == null) {
                collectorBuilder = cb;
            }
            // Registers this task as listener, so results arrive in onBatch and failures in
            // onError.
            bluetoothCollecter = collectorBuilder.setListener(this).build2();
            setCollector(bluetoothCollecter);
        }
        return bluetoothCollecter;
    }

    void initResultMap() {
        resultMap = new ConcurrentHashMap<>();
    }

    @Override
    public void onItem(T item) {
    }

    @Override
    protected void collect(CollectContext context, BluetoothCollector collector) {
        collector.start(handler, this.context);
    }

    @Override
    public void onError(String extra) {
        try {
            if (resultMap != null) {
                resultMap.clear();
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "onScanFail fail");
        }

        // Reports null data after clearing results, then calls start() just as a successful batch
        // does.
        setData((List<T>)null);
        this.start();
    }

    @Override
    public void onBatch(List<T> data) {
        if (resultMap == null) {
            initResultMap();
        }
        // A null batch still drains whatever the map already holds; an entry whose device lookup
        // throws is logged and skipped on its own.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                try {
                    T result = data.get(i);
                    resultMap.put(result.getDevice()
                            .getAddress(), result);
                } catch (Exception e) {
                    SWLog.tag("e")
                            .w(e, "onTimesUpBatchScanResults fail 1");
                }
            }
        }
        List<T> scanList = new ArrayList<>();
        Iterator<Map.Entry<String, T>> iterator = resultMap.entrySet()
                .iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, T> next = iterator.next();
                scanList.add(next.getValue());
            }
            // Clearing after the copy means each result is delivered once and the next batch
            // starts empty.
            resultMap.clear();
        } catch (Exception e) {
            SWLog.tag("e")
                    .w(e, "onTimesUpBatchScanResults fail 2");
        }
        Collections.sort(scanList, new Comparator<T>() {
            @Override
            public int compare(T l, T r) {
                return compareByRssi(l, r);
            }

            // Sorts by RSSI, highest first: for l = -40 and r = -70 this returns -30, so the -40
            // device comes first.
            int compareByRssi(T l, T r) {
                return r.getRssi() - l.getRssi();
            }
        });

        this.setData(scanList);
        this.start();

        if (bluetoothCollecter != null) {
            bluetoothCollecter.stop();
        }
    }

    @Override
    public boolean isValid() {
        boolean isValid = true;
        StringBuilder sb = new StringBuilder();
        // handle bluetooth on/off
        if (isBleOpen(context)) {
            sb.append("蓝牙开关已开启.\n");
        } else {
            isValid = false;
            sb.append("蓝牙开关未开启.\n");
        }
        // The status text replaces the group string whether the check passed or not.
        this.setGroup(sb.toString());
        return isValid;
    }

    public boolean isBleOpen(Context context) {
        boolean isOpen = false;
        try {
            // False when there is no context, the Bluetooth LE feature is absent, there is no
            // default adapter, or any step throws; otherwise it mirrors whether the adapter is
            // enabled.
            if (context != null && context
                    .getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                BluetoothAdapter mBtAdapter;
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBtAdapter == null) {
                    return false;
                }
                isOpen = mBtAdapter.isEnabled();
            }
        } catch (Exception e) {
            SWLog.tag("e")
                    .w(e, "isBleOpen fail");
        }
        return isOpen;
    }

    @Override
    public String[] getDependencies() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        };
    }

    @Override
    protected void prepare() {
        try {
            if (resultMap != null) {
                resultMap.clear();
            }
        } catch (Exception e) {
            SWLog.tag("e")
                    .w(e, "releaseResource fail");
        }

        // Makes createCollector build a new collector from the kept builder on the next run.
        if (bluetoothCollecter != null) {
            bluetoothCollecter = null;
        }
    }
}
