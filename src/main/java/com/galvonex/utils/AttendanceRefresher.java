package com.galvonex.utils;

import com.melvenix.android.data.settings.DefaultLogo;

/**
 * 让签到首页下次加载时从服务端重新拉取签到状态
 */
public class AttendanceRefresher {
    private static final AttendanceRefresher INSTANCE = new AttendanceRefresher();

    public static AttendanceRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        DefaultLogo.setSignListDirty(true);
    }
}
