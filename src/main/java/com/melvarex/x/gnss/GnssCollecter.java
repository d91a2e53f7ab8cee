/*
 * Collects one GNSS snapshot per run: a location plus a satellite list, stored as the
 * LocationData2 at index 0 of the task result. collect picks a provider, registers a location
 * listener and a GNSS status callback, and arms a timeout on a private background handler thread.
 * Each location or status update goes through reportFinish. Once isResultReady accepts the
 * snapshot, reportFinish unregisters both listeners, cancels the timeout and calls start(). On a
 * fired timeout, a dead timeout thread, a missing permission or no provider, finishWithError
 * reports an error code and calls start() with whatever partial result exists.
 */
package com.melvarex.x.gnss;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.melvarex.collect.CollectContext;
import com.melvarex.collect.CollectData2;
import com.melvarex.collect.CollectManager;
import com.melvarex.collect.Task;
import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GNSS 采集器
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class GnssCollecter extends Task<LocationData2, LocationManager, Object>
        implements LocationListener, Handler.Callback, Thread.UncaughtExceptionHandler {

    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final long DEFAULT_SCAN_TIMEOUT_MS = 5000;

    /**
     * Sent first to each new timeout thread so that handleMessage installs this object as that
     * thread's uncaught-exception handler.
     */
    private static final int MSG_INIT = 0;
    private static final long MAX_SCAN_TIMEOUT_MS = 10000;

    /**
     * The setters clamp a cache timeout to 0..30000 ms and a scan timeout to 0..10000 ms.
     */
    private static final long MAX_CACHE_TIMEOUT_MS = 30000;
    private static final long DEFAULT_CACHE_TIMEOUT_MS = 10000;

    /**
     * Number of GNSS status callbacks that must arrive before a satellite list is built.
     */
    private static final int DEFAULT_MIN_SATELLITES = 3;

    /**
     * Error codes that finishWithError passes to sendLogMessage together with a message.
     */
    private static final int CODE_SCAN_TIMEOUT = 1;
    private static final int CODE_NO_PERMISSION = 2;

    private static final int CODE_THREAD_DIED = 3;
    private static final int CODE_NO_PROVIDER = 4;

    public static final String SCAN_TIMEOUT_MESSAGE = "Scan timeout";
    public static final String THREAD_DIED_MESSAGE = "timeout thread died";
    public static final String NO_PROVIDER_MESSAGE = "no network and gps";
    public static final String NO_PERMISSION_MESSAGE = "No locate permission";

    private Context context;
    private LocationManager locationManager;

    /**
     * A single instance is kept so the same object that was registered can later be unregistered.
     */
    private GnssStatusCallback gnssCallback = new GnssStatusCallback();

    /**
     * Counts status callbacks in the current run; collect resets it to zero.
     */
    private int statusCount = 0;
    private int minSatelliteCount = DEFAULT_MIN_SATELLITES;
    private HandlerThread timeoutThread;

    private Handler timeoutHandler;

    /**
     * Start time of the current run in milliseconds, set in collect; isResultReady measures
     * elapsed time from it.
     */
    private long lastLocateTime = -1;
    private long cacheTimeoutMillis = DEFAULT_CACHE_TIMEOUT_MS;
    private long scanTimeoutMillis = DEFAULT_SCAN_TIMEOUT_MS;

    public GnssCollecter(@NonNull Context context, @NonNull String group) {
        this(context, group, DEFAULT_CACHE_TIMEOUT_MS);
    }

    public GnssCollecter(@NonNull Context context, @NonNull String group, long cacheTimeoutMillis) {
        this(context, group, cacheTimeoutMillis, DEFAULT_SCAN_TIMEOUT_MS);
    }

    public GnssCollecter(@NonNull Context context, @NonNull String group, long cacheTimeoutMillis, long scanTimeoutMillis) {
        super(group, CollectManager.getInstance().getCollectHandler());

        // Started here and again by startTimeout whenever cancelTimeout or prepare has released
        // the thread.
        this.timeoutThread = new HandlerThread("gps_timeout", Process.THREAD_PRIORITY_BACKGROUND);
        timeoutThread.start();
        this.timeoutHandler = new Handler(timeoutThread.getLooper(), this);
        timeoutHandler.sendEmptyMessage(MSG_INIT);
        this.context = context;
        setCacheTimeout(cacheTimeoutMillis);
        setScanTimeout(scanTimeoutMillis);
    }

    /**
     * Makes sure result.data holds at least one entry and returns the first, creating the
     * container, the list or the entry as needed. It is synchronized because both the timeout
     * thread and the listener callbacks call it.
     */
    private synchronized LocationData2 obtainResult() {
        if (this.result == null) {
            this.result = new CollectData2<>();
        }
        if (this.result.data == null) {
            this.result.data = new ArrayList<>();
            this.result.data.add(new LocationData2());
        } else if (this.result.data.isEmpty()) {
            this.result.data.add(new LocationData2());
        }
        return this.result.data.get(0);
    }

    /**
     * This also quits the timeout thread; a later attempt recreates it before scheduling its
     * timeout.
     */
    private synchronized void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
        }
        releaseHandler();
    }

    /**
     * Recreates the thread and handler if a previous release cleared them, then schedules one scan
     * timeout after delayMillis.
     */
    private synchronized void startTimeout(long delayMillis) {
        if (timeoutHandler == null) {
            timeoutThread = new HandlerThread("gps_timeout", Process.THREAD_PRIORITY_BACKGROUND);
            timeoutThread.start();
            timeoutHandler = new Handler(timeoutThread.getLooper(), this);
            timeoutHandler.sendEmptyMessage(MSG_INIT);
        }
        timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, delayMillis);
    }

    @Override
    protected LocationManager createCollector(CollectContext context) {
        // Only fetches the system location service; the provider is chosen later, in collect.
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    public GnssCollecter setMinSatelliteCount(int minSatelliteCount) {
        // Zero or negative values are ignored and the previous count is kept.
        if (minSatelliteCount > 0) {
            this.minSatelliteCount = minSatelliteCount;
        }
        return this;
    }

    public GnssCollecter setCacheTimeout(long timeoutMillis) {
        // Example: -5 becomes 0, 45000 becomes 30000, and 8000 is kept as given.
        if (timeoutMillis < 0) {
            this.cacheTimeoutMillis = 0;
        } else if (timeoutMillis > MAX_CACHE_TIMEOUT_MS) {
            this.cacheTimeoutMillis = MAX_CACHE_TIMEOUT_MS;
        } else {
            this.cacheTimeoutMillis = timeoutMillis;
        }
        return this;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void collect(CollectContext context, LocationManager collector) {
        // check permission
        if (!PermissionUtil.hasAllPermissions(
                this.context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
        )) {
            finishWithError(CODE_NO_PERMISSION, NO_PERMISSION_MESSAGE);
            return;
        }
        SWLog.d("Gnss onStartCollect");
        // get best location provider
        LocationProvider provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        if (provider == null) {
            provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        }
        String providerName = provider == null ? null : provider.getName();
        if (!TextUtils.isEmpty(providerName)) {
            // Reset before registering so that status counting starts fresh for this run.
            statusCount = 0;
            requestLocation(providerName);
            // delay task to check if collect timeout
            lastLocateTime = System.currentTimeMillis();
            // Armed right after lastLocateTime is set, so readiness checks and the timeout start
            // from the same moment.
            startTimeout(scanTimeoutMillis);
        } else {
            finishWithError(CODE_NO_PROVIDER, NO_PROVIDER_MESSAGE);
        }
    }

    /**
     * Called when collect error happened
     * @param code error code
     * @param message error msg
     */
    private void finishWithError(int code, String message) {
        // Removes the pending timeout and releases its thread before reporting.
        cancelTimeout();
        sendLogMessage(code, message, null);
        // Ensures the result holds an entry, possibly still empty, before start() is called.
        obtainResult();
        start();
    }

    @Override
    public boolean isValid() {
        StringBuilder sb = new StringBuilder();
        // Runtime permission checks exist only from Android M on; older versions pass with an
        // empty group string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = getDependencies();
            for (int i = 0; i < permissions.length; i++) {
                // Stops at the first denied permission, so the group string names only that one.
                if (context.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    sb.append(permissions[i] + " 权限未设置为允许.\n");
                    setGroup(sb.toString());
                    return false;
                }
            }
        }
        setGroup(sb.toString());
        return true;
    }

    @Override
    public String[] getDependencies() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
    }

    public GnssCollecter setScanTimeout(long timeout) {
        if (timeout < 0) {
            this.scanTimeoutMillis = 0;
        } else if (timeout > MAX_SCAN_TIMEOUT_MS) {
            this.scanTimeoutMillis = MAX_SCAN_TIMEOUT_MS;
        } else {
            this.scanTimeoutMillis = timeout;
        }
        return this;
    }

    private void handleSatelliteStatus(final GnssStatus status) {
        statusCount++;
        // With the default of 3, the first two callbacks only raise the counter; the third and
        // every later one builds a list of all satellites in that status.
        if (statusCount >= minSatelliteCount) {
            List<GnssSatellite> gnssSatellites = new ArrayList<>();
            final int satelliteCount = status.getSatelliteCount();
            for (int i = 0; i < satelliteCount; i++) {
                GnssSatellite gnssSatellite = new GnssSatellite();
                gnssSatellite.setSvid(status.getSvid(i));
                gnssSatellite.setHasEphemerisData(status.hasEphemerisData(i));
                gnssSatellite.setHasAlmanacData(status.hasAlmanacData(i));
                gnssSatellite.setUsedInFix(status.usedInFix(i));
                gnssSatellite.setCn0DbHz(status.getCn0DbHz(i));
                gnssSatellite.setElevationDegrees(status.getElevationDegrees(i));
                gnssSatellite.setAzimuthDegrees(status.getAzimuthDegrees(i));
                // Carrier frequency is read only on Android O or later, and only when the
                // satellite reports one; otherwise it stays unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && status.hasCarrierFrequencyHz(i)) {
                    gnssSatellite.setCarrierFrequencyHz(status.getCarrierFrequencyHz(i));
                }
                gnssSatellites.add(gnssSatellite);
            }
            // save result
            LocationData2 locationData = obtainResult();
            // Replaces any earlier list, then reportFinish decides whether the snapshot is
            // complete.
            locationData.setSatellites(gnssSatellites);
            // report result
            reportFinish(locationData);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(String locationProvider) {
        try {
            // Location updates are delivered on the collect handler's looper with zero minimum
            // time and distance, so every fix is passed on.
            if (Looper.getMainLooper() != null) {
                SWLog.d("Gnss addGnssStatusListener");
                locationManager.registerGnssStatusCallback(gnssCallback);
                // Request Location immediately
                String provider;
                provider = locationProvider;
                SWLog.tag("d")
                        .i("Gnss requestLocation with provider = " + provider);
                locationManager.requestLocationUpdates(provider, 0, 0, this, CollectManager.getInstance().getCollectHandler().getLooper());
            }
        } catch (NullPointerException e) {
            SWLog.tag("e").w(e, "Gnss failed");
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onLocationChanged(Location location) {
        SWLog.d("Gnss onLocationChanged with provider = %s", location.getProvider());
        // While the snapshot is not ready, the GPS provider is requested again if it exists;
        // without it the run ends as a scan timeout.
        if (!handleLocation(location)) {
            LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (provider != null) {
                String providerName = provider.getName();
                if (!TextUtils.isEmpty(providerName)) {
                    requestLocation(providerName);
                    return;
                }
            }
            onScanTimeout();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @SuppressLint("MissingPermission")
    private boolean handleLocation(Location location) {
        boolean ready = false;
        // The newest fix overwrites any earlier one before readiness is checked.
        LocationData2 data = obtainResult();
        data.setLocation(location);
        ready = reportFinish(data);
        return ready;
    }

    private boolean isResultReady(LocationData2 data) {
        if (data == null) {
            return false;
        }
        boolean ready = false;
        // Before cacheTimeoutMillis has passed, readiness needs both a non-empty satellite list
        // and a location. After that, a location plus any satellite list, even an empty one, is
        // enough. Once scanTimeoutMillis has also passed, a missing list is replaced by an empty
        // one and the result counts as ready even without a location. With the defaults of 10000
        // and 5000 ms, a snapshot at 6000 ms without satellites is not ready. At 12000 ms with a
        // location and no satellites, it is ready with an empty list.
        long timeOffset = System.currentTimeMillis() - lastLocateTime;
        List<GnssSatellite> satellites = data.getSatellites();
        Location location = data.getLocation();
        // gnss is valid only if satellites is valid and location is valid.
        if (timeOffset >= cacheTimeoutMillis) {
            if (satellites != null && location != null) {
                ready = true;
            } else if (timeOffset >= scanTimeoutMillis) {
                // If scan timeout, just provide location info.
                data.setSatellites(Collections.<GnssSatellite>emptyList());
                ready = true;
            }
        } else if (satellites != null && !satellites.isEmpty() && location != null) {
            ready = true;
        }
        return ready;
    }

    private synchronized void releaseHandler() {
        try {
            if (timeoutHandler != null) {
                // Drops every pending message, not only the scan timeout.
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if (timeoutThread != null) {
                // quitSafely, available from API 18, lets messages already due finish; older
                // versions fall back to quit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    timeoutThread.quitSafely();
                } else {
                    timeoutThread.quit();
                }
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "releaseHandler fail");
        } finally {
            // Clearing both fields in finally, even after a failure, is what makes startTimeout
            // build a new thread next time.
            timeoutHandler = null;
            timeoutThread = null;
        }
    }

    @SuppressLint("MissingPermission")
    private boolean reportFinish(LocationData2 data) {
        // Only a ready result stops both listeners and the timeout; otherwise nothing changes and
        // the caller gets false.
        if (isResultReady(data)) {
            SWLog.d("Gnss reportFinish");
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(this);
            // cancel timeout task
            cancelTimeout();
            start();
            return true;
        }
        return false;
    }

    @Override
    protected void prepare() {
        // Releases any timeout thread left from an earlier run; startTimeout in collect creates a
        // fresh one.
        releaseHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCAN_TIMEOUT: {
                onScanTimeout();
                break;
            }
            case MSG_INIT: {
                // Runs on the timeout thread itself, so an exception thrown there reaches
                // uncaughtException.
                Thread.currentThread().setUncaughtExceptionHandler(this);
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @SuppressLint("MissingPermission")
    private void onScanTimeout() {
        SWLog.tag("d").i("GnssCollecter scan timeout");
        // The class lock is shared with uncaughtException. finishWithError then releases the
        // timeout thread this method may be running on.
        synchronized (GnssCollecter.class) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(this);
        }
        finishWithError(CODE_SCAN_TIMEOUT, SCAN_TIMEOUT_MESSAGE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SWLog.tag("e").e(e, "GnssCollecter thread is died.");
        // Same cleanup as onScanTimeout, reported with CODE_THREAD_DIED.
        synchronized (GnssCollecter.class) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager.removeUpdates(this);
        }
        finishWithError(CODE_THREAD_DIED, "thread died");
    }

    private class GnssStatusCallback extends GnssStatus.Callback {

        @Override
        public void onFirstFix(int ttffMillis) {

        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Every satellite status update is forwarded; the other callbacks do nothing.
            handleSatelliteStatus(status);
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onStopped() {

        }
    }
}
