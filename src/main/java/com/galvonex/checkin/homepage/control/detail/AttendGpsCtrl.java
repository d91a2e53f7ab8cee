package com.galvonex.checkin.homepage.control.detail;

/**
 * 在考勤范围内，可内勤签到
 */
public class AttendGpsCtrl extends AttendDetailCtrl {

    public AttendGpsCtrl(String title) {
        super(title);
    }

    @Override
    protected String getDefaultTitle() {
        return "内勤签到";
    }

    @Override
    public String getDescription() {
        return "已进入考勤范围";
    }
}
