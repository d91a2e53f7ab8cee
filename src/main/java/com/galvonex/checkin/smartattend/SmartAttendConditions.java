/*
 * Time rules that gate smart-attendance reports: a 5-minute window before the start time, a
 * 5-minute window after the end time, and an overall check for login, the team switch and a
 * 5-second throttle.
 */
package com.galvonex.checkin.smartattend;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.TeamConfig;
import com.galvonex.account.manager.AccountManager;

class SmartAttendConditions {
    private static final long MMINUTES_5 = 300000L;  //5分钟时间差

    /**
     *
     * 距签到时间还有5分钟之内才允许请求接口上传位置
     *
     * @param now： 当前时间 挨着开始签到的时间比较

     */
    static boolean isStartWithin(long now, long startTime) {
        // Example: with a start of 09:00 and now 08:57, c is 180000, so the check passes. At
        // 09:01, c is negative, so it fails.
        long c = startTime - now;
        return c <= MMINUTES_5 && c >= 0;
    }


    /**
     * 刚过了签退时间不久，在时间差5分钟之内才允许请求接口上传位置
     *
     * @param now： 当前时间 挨着签退的时间比较

     */
    static boolean isEndWithin(long now, long endTime) {
        // Passes only from the end time up to 300000 ms after it, both ends included.
        long c = now - endTime;
        return c <= MMINUTES_5 && c >= 0;
    }

    /**
     * 智能考勤上传条件判断
     */
    static boolean isIntelligentAvailable() {
        if (!AccountManager.isLoggedIn()) {
            return false;  //未登录
        }
        // The team setting must equal 1; the default passed to getInt is also 1.
        if (1 != TeamConfig.getInt("isLocationReporting", 1)) {//后台开关
            return false;
        }

        long lastTime = DefaultLogo.getLastReportTime();
        long cTime = System.currentTimeMillis();
        // Example: with the last report at 12:00:00.000 and now 12:00:04.999, the difference is
        // 4999, so the check fails.
        if (cTime - lastTime >= 5000) {
            return true;  //距上次上报已超过5s
        } else {
            return false;
        }
    }
}
