package com.melvarex.x.collect.configs;

import com.melvarex.db.Id;
import com.melvarex.db.Table;

/**
 * 服务端下发的 SDK 开关与参数（sdkSwitch），存于表 GC
 */
@Table(name = "GC")
public class Config {
    @Id(autoIncrement = true)
    public long _id;
    /**
     * 1 工作，0 停止采集
     */
    public int workFlag = 1;
    /**
     * 采集周期（分钟）
     */
    public int collectPeriod = 5;
    public int collectPeriodMs;
    public int signalThreshold;
    public int gpsThreshold = 1;
    public int appPeriod;
    public int devicePeriod;
    public int passiveCachePeriod;
    public int passiveCachePeriodMs;
    public int passiveAllow;
    /**
     * 场景定位的请求地址
     */
    public String requestUrl;
    /**
     * 写入本地日志的最低级别（android.util.Log 的级别）
     */
    public int logLevel = 6;
    /**
     * 本地日志达到该条数时上传
     */
    public int logNumber = 30;
    /**
     * 每天最多上传次数
     */
    public int logUploadNumber = 5;
    public int subwayCollectFrequency = 20;
    public int subwayUploadFrequency = 3;
    public int sceneControl;
    /**
     * 停用的 SDK 版本
     */
    public String forbiddenVersion;
}
