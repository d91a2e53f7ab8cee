package com.galvonex.checkin.homepage.control.detail;

/**
 * 不在考勤范围内，只能外勤签到
 */
public class AttendOuterCtrl extends AttendDetailCtrl {

    public AttendOuterCtrl(String title) {
        super(title);
    }

    @Override
    protected String getDefaultTitle() {
        return "外勤签到";
    }

    @Override
    public String getDescription() {
        return "不在考勤范围内";
    }
}
