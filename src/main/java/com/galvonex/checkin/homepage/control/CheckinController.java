package com.galvonex.checkin.homepage.control;

/**
 * 记录签到相关页面最后一次离开的时间，供首页回到前台时判断是否需要重新加载
 */
public class CheckinController {
    private static long lastPauseTime;

    public static void onPagePause() {
        lastPauseTime = System.currentTimeMillis();
    }

    public static long getLastPauseTime() {
        return lastPauseTime;
    }
}
