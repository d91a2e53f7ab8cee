package com.melvarex.location.collect.core;

/**
 * SDK 初始化时设置的开关：是否周期采集数据、是否开放 POI 采集
 */
public class ApiEndpoints {
    public static volatile boolean collectEnabled;
    public static volatile boolean poiCollectEnabled;
}
