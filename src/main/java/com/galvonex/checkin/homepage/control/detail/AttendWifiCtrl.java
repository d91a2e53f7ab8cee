package com.galvonex.checkin.homepage.control.detail;

/**
 * 已连接考勤 Wi-Fi，可内勤签到
 */
public class AttendWifiCtrl extends AttendDetailCtrl {

    public AttendWifiCtrl(String title) {
        super(title);
    }

    @Override
    protected String getDefaultTitle() {
        return "内勤签到";
    }

    @Override
    public String getDescription() {
        return "已连接考勤Wi-Fi";
    }
}
