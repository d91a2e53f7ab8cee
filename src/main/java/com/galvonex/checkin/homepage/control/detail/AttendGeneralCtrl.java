package com.galvonex.checkin.homepage.control.detail;

/**
 * 无法定位时的拍照签到
 */
public class AttendGeneralCtrl extends AttendDetailCtrl {

    public AttendGeneralCtrl(String title) {
        super(title);
    }

    @Override
    protected String getDefaultTitle() {
        return "拍照签到";
    }

    @Override
    public String getDescription() {
        return "无法获取位置，可拍照签到";
    }
}
