package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 辅助签到位置
 */
public class DAttAidPosition implements Serializable {
    private String positionName;
    private double lat;
    private double lng;
    private int offset;

    public String getPositionName() {
        return positionName;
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
