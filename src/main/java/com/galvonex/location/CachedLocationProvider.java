/*
 * Keeps the last location a subclass reports and hands it to two groups of listeners: one-shot
 * listeners, which are dropped after their first callback, and tagged continuous listeners, which
 * keep receiving until removed or until an error. Each request first tries the cache, and only
 * when it is stale or empty calls an abstract hook to start one-shot or continuous positioning.
 * The subclass reports back through notifyLocation and notifyError, and an error clears both the
 * cache and every tagged listener. The mode flags are volatile, and the tagged map is guarded by a
 * static lock that all instances share.
 */
package com.galvonex.location;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.logsdk.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CachedLocationProvider {

    private LocationInfo cachedLocation;

    private volatile boolean continuous;
    private volatile boolean highAccuracy = true;
    private volatile boolean offlineMode = false;

    private List<LocationListener2> listeners = new ArrayList<>();
    private Map<String, LocationListener2> cacheListeners = new ConcurrentHashMap<>();
    private static final Object cacheLock = new Object();

    /**
     * A tagged listener is answered at once when the cache is fresh, and continuous positioning is
     * still requested after that.
     */
    void requestLocationContinuously(final int interval, String tag, final boolean highAccuracy,
                                     final boolean offlineMode, LocationListener2 locationListener2) {
        synchronized (cacheLock) {
            cacheListeners.put(tag, locationListener2);
        }
        continuous = true;
        this.highAccuracy = highAccuracy;
        this.offlineMode = offlineMode;
        // A fresh cache also re-delivers to every tagged listener already registered, not only to
        // the new one.
        requestLocationFromCache();
        requestContinuously(interval, highAccuracy, offlineMode);
    }

    protected abstract void requestContinuously(int interval, boolean highAccuracy, boolean offlineMode);

    @NonNull
    protected abstract LocationType getLocationType();

    protected abstract void startLocation(boolean highAccuracy, boolean offlineMode);

    protected void notifyLocation(@NonNull final LocationInfo location) {
        // This is a reference check, so re-sending the cached object from requestLocationFromCache
        // does not reset its age.
        if (cachedLocation != location) {
            cacheTimestamp = System.currentTimeMillis();
        }
        cachedLocation = location;
        // The copy is made before clearing, so a listener that requests again from inside its
        // callback is queued for the next delivery and not called in this loop.
        List<LocationListener2> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (LocationListener2 listener : pending) {
            if (listener != null) {
                listener.onLocationReceived(getLocationType(), cachedLocation);
            }
        }

        // Tagged listeners stay registered after delivery, unlike the one-shot list.
        synchronized (cacheLock) {
            for (LocationListener2 listener : cacheListeners.values()) {
                if (listener != null) {
                    listener.onLocationReceived(getLocationType(), cachedLocation);
                }
            }
        }
    }

    protected void notifyError(@NonNull LocationErrorType errorType, @NonNull int code, @Nullable String errorMessage) {
        cachedLocation = null;
        // Setting the timestamp to zero, together with the null location, makes isCacheValid false
        // until a new location arrives.
        cacheTimestamp = 0L;
        List<LocationListener2> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (LocationListener2 listener : pending) {
            if (listener != null) {
                listener.onLocationFailed(getLocationType(), code, errorType, errorMessage);
            }
        }

        synchronized (cacheLock) {
            for (LocationListener2 listener : cacheListeners.values()) {
                if (listener != null) {
                    listener.onLocationFailed(getLocationType(), code, errorType, errorMessage);
                }
            }
            // After an error, continuous subscribers must register again through
            // requestLocationContinuously.
            cacheListeners.clear();
        }
    }

    public void requestLocation(LocationListener2 locationListener2) {
        listeners.add(locationListener2);
        if (requestLocationFromCache()) {
            return;
        }
        AppLog.writeAll("LocationManager", "没有缓存（或缓存无效），开启持续定位");
        // On a stale cache this starts continuous positioning, not a one-shot request, and the
        // listener is still removed after its first delivery.
        startContinuous();
    }


    @CallSuper
    public void requestLocation(boolean highAccuracy, boolean offlineMode, LocationListener2 locationListener2) {
        // A one-shot request clears the flag that subclasses read through isContinuous.
        continuous = false;
        this.offlineMode = offlineMode;
        this.highAccuracy = highAccuracy;
        listeners.add(locationListener2);
        if (requestLocationFromCache()) {
            return;
        }
        AppLog.logDebug("LocationManager", "没有缓存（或缓存无效）");
        startLocation(highAccuracy, offlineMode);
    }

    @CallSuper
    public void requestCachedLocation(LocationListener2 locationListener2) {
        requestLocation(true, false, locationListener2);
    }

    protected boolean isContinuous() {
        return continuous;
    }

    protected boolean isOfflineMode() {
        return offlineMode;
    }

    protected abstract void requestContinuousLocation();

    void startContinuous() {
        // The flag is set before the hook so the subclass sees isContinuous as true while it
        // starts.
        continuous = true;
        requestContinuousLocation();
    }

    protected boolean requestLocationFromCache() {
        final boolean isCacheValid = isCacheValid();
        AppLog.logInfo("LocationManager", "requestLocationFromCache: >>> isCacheValid = " + isCacheValid);
        if (!isCacheValid) {
            return false;
        }
        notifyLocation(cachedLocation);
        return true;
    }

    private long cacheTimestamp;

    // a cached location is considered valid for 10 seconds
    private boolean isCacheValid() {
        // For example, a timestamp of 1000 is still valid at 10999 and stale at 11000.
        return cachedLocation != null && System.currentTimeMillis() - cacheTimestamp < 10000;
    }

    LocationInfo getCachedLocation() {
        return cachedLocation;
    }

    LocationInfo getValidCachedLocation() {
        if (isCacheValid()) {
            return cachedLocation;
        } else {
            return null;
        }
    }

    protected abstract void stopLocation();

    void removeContinuousListener(String tag) {
        synchronized (cacheLock) {
            if (cacheListeners.containsKey(tag)) {
                cacheListeners.remove(tag);
            }
        }
        if (cacheListeners == null || cacheListeners.size() <= 0) {
            // The provider stops once no tagged listener is left, even if one-shot listeners are
            // still waiting.
            stopLocation();
        }
    }
}
