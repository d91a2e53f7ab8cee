package com.galvonex.checkin.homepage.control.detail;

/**
 * 所在考勤区域
 */
public class AttendAreaInfo {
    private final String areaName;

    public AttendAreaInfo(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
