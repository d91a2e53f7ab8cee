/*
 * Gives the process one shared disk cache: a lazily created singleton forwards put and get to a
 * single DiskCache and synchronizes both calls on itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import java.io.InputStream;

/**
 * 管理宿主的缓存（磁盘缓存）
 */

public class CacheManager {
    final private String TAG = getClass().getSimpleName();
    private DiskCache diskCache;

    private CacheManager() {
        this.diskCache = new DiskCache();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public synchronized boolean put(String url, InputStream data) {
        return diskCache.put(url, data);
    }

    public synchronized CacheResult get(String url) {
        return diskCache.get(url);
    }
}
