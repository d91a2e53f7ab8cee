package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 考勤点位：名称、地址、坐标、范围与上下班时间段
 */
public class CheckPointInfo implements Serializable {
    public String id;
    public String positionName;
    public String positionNameRemark;
    public String address;
    public double lat;
    public double lng;
    public int offset;
    public String startWorkBegin;
    public String startWorkEnd;
    public String endWorkBegin;
    public String endWorkEnd;
    public String clockInSectionTimes;
}
