package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 一个 GPS 签到点：坐标与范围（米）
 */
public class DGpsAttendSetsBean implements Serializable {
    private String positionId;
    private String position;
    private double lat;
    private double lng;
    private int offset;

    public String getPositionId() {
        return positionId;
    }

    public String getPosition() {
        return position;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getOffset() {
        return offset;
    }
}
