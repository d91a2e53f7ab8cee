package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 一条签到记录（服务端返回）
 */
public class DAttendNetBean implements Serializable {
    private String recordId;
    private String removeRecordId;
    private long time;
    private int clockInType;
    private String feature;
    private String featureDetail;
    private String photoIds;
    private String pointId;
    private int pointIndex;
    private String pointType;

    public String getRecordId() {
        return recordId;
    }

    /**
     * 本次签到替换掉的记录 id（综合模式），没有时为空
     */
    public String getRemoveRecordId() {
        return removeRecordId;
    }

    public long getTime() {
        return time;
    }

    public int getClockInType() {
        return clockInType;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }
}
