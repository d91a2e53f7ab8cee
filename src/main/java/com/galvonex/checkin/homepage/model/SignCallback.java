package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

/**
 * 首页内勤签到的结果
 */
public interface SignCallback {

    /**
     * 签到失败。sourceUrl 为离线凭证，非空表示已保存为离线签到（recordId 为离线记录 id）。
     */
    void onPhotoSignResult(int flag, String shiftId, double clockInLat, double clockInLong, String clockInAddress,
                           String recordId, String pointName, String pointType, String reason,
                           List<StatusAttachment> mImgList, String sourceUrl, long timeInMillis);

    /**
     * 服务端判定本次签到无效（-2）
     */
    void onSignInvalid();

    void onSignSuccess(DAttendNetWrapBean result);
}
