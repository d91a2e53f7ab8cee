package com.galvonex.checkin.mobilesign;

/**
 * 外勤签到页面
 */
public interface SignOutContract {

    interface SignOutView {
        /**
         * 位置已过期，提示重新定位
         */
        void showLocationHint();

        void setListVisible(boolean visible);
    }
}
