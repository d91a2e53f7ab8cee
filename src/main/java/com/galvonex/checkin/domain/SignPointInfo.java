package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 考勤组中的一个子点位
 */
public class SignPointInfo implements Serializable {
    public String pointId;
    public String positionName;
    public String address;
    public double lat;
    public double lng;
    public int offset;
}
