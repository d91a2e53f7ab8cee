package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.control.CheckinController;
import com.galvonex.checkin.util.CheckinFormatter;

/**
 * 首页回到前台时，若离开期间已跨天，重新拉取签到数据
 */
class ResumeChecker {

    static void check(DailyAttendHomePageActivity activity) {
        long lastPause = CheckinController.getLastPauseTime();
        long now = System.currentTimeMillis();
        if (lastPause > 0 && CheckinFormatter.isDifferentDay(lastPause, now)) {
            CheckinController.onPagePause();
            activity.reloadData();
        }
    }
}
