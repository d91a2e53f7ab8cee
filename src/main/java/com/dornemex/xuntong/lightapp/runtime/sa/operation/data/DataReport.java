package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Timing marks of opening a light app page: when the user clicked, when the request went out
 * (both as millisecond text) and whether it was served from an offline package.
 */
public class DataReport {

    public String clickPoint;
    public String requestPoint;
    public boolean isHybrid;
}
