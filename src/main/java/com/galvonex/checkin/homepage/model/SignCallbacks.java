package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.PictureSignBean;

/**
 * 拍照签到页面收到的签到结果
 */
public interface SignCallbacks {

    interface Listener {
        void onSignError(int errorType, String errorMsg, PictureSignBean bean);

        void onSignSuccess(PictureSignBean bean);

        /**
         * 服务端要求提示用户（1111）
         */
        void showSignDialog();
    }
}
