package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.DAttendNetWrapBean;

/**
 * 外勤签到页面收到的签到结果
 */
public interface SignOutHost {

    interface SignOutCallback {
        /**
         * 签到失败。token 非空表示已保存为离线签到，recordId 为离线记录 id。
         */
        void onSignResult(int code, String recordId, double latitude, double longitude, String feature,
                          String featureDetail, String remark, String photoIds, String configId, String token, long signTime);

        void onSignBean(DAttendNetWrapBean data);
    }
}
