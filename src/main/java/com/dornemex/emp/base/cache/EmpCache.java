package com.dornemex.emp.base.cache;

/**
 * The enterprise's cached configuration value, kept for the running process.
 */
public class EmpCache {

    private static final EmpCache INSTANCE = new EmpCache();

    private volatile String cacheValue;

    public static EmpCache getInstance() {
        return INSTANCE;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }
}
