package com.galvonex.checkin.data.database;

/**
 * 本地缓存的一条签到记录
 */
public class DASignData {
    public String recordId;
    public long time;
    public int clockInType;
    public String feature;
    public String featureDetail;
    public String photoIds;
    public String pointId;
    public int pointIndex;
    public String pointType;
}
