package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.PictureSignBean;

/**
 * 拍照签到（无定位）的结果回调
 */
public interface PictureSignModel {

    interface PictureSignCallback {
        void onSignStart();

        void onPictureSigned(PictureSignBean data);

        void onPictureSignResult(int result, String message, PictureSignBean data);
    }
}
