package com.galvonex.checkin.homepage.control.detail;

/**
 * 在某个考勤区域内，可内勤签到；说明中显示区域名
 */
public class AttendAreaCtrl extends AttendDetailCtrl {
    private final AttendAreaInfo areaInfo;

    public AttendAreaCtrl(String title, AttendAreaInfo areaInfo) {
        super(title);
        this.areaInfo = areaInfo;
    }

    @Override
    protected String getDefaultTitle() {
        return "内勤签到";
    }

    @Override
    public String getDescription() {
        return "已进入考勤区域：" + areaInfo.getAreaName();
    }
}
