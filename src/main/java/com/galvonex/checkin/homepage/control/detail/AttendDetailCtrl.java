package com.galvonex.checkin.homepage.control.detail;

import android.text.TextUtils;

/**
 * 签到按钮的一种状态：按钮标题与说明。标题为空时用该状态的默认标题。
 */
public abstract class AttendDetailCtrl {
    private final String title;

    protected AttendDetailCtrl(String title) {
        this.title = title;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? getDefaultTitle() : title;
    }

    protected abstract String getDefaultTitle();

    /**
     * 按钮下方的说明文字
     */
    public abstract String getDescription();

    /**
     * 此状态下能否点击签到
     */
    public boolean isSignEnabled() {
        return true;
    }
}
