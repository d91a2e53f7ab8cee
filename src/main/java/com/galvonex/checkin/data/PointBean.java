package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 一个打卡点（班次的上班或下班时间点）
 */
public class PointBean implements Serializable {
    private String pointId;
    private int pointIndex;
    private String pointType;
    private String pointDesc;
    private String middleTime;

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public String getPointDesc() {
        return pointDesc;
    }

    public String getMiddleTime() {
        return middleTime;
    }
}
