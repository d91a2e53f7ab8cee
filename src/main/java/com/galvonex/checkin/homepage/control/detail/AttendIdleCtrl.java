package com.galvonex.checkin.homepage.control.detail;

/**
 * 定位中，暂不能签到
 */
public class AttendIdleCtrl extends AttendDetailCtrl {

    public AttendIdleCtrl(String title) {
        super(title);
    }

    @Override
    protected String getDefaultTitle() {
        return "定位中";
    }

    @Override
    public String getDescription() {
        return "正在获取位置";
    }

    @Override
    public boolean isSignEnabled() {
        return false;
    }
}
