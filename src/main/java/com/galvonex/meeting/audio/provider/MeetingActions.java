package com.galvonex.meeting.audio.provider;

import android.app.Activity;

/**
 * Actions and share text that the host app provides for meetings.
 */
public interface MeetingActions {
    /**
     * open meeting center
     */
    void openMeetingCenter(Activity activity);

    /**
     * @param activity    calling activity
     * @param channelId   会议号
     * @param meetingType 会议类型
     */
    void selectShareFile(Activity activity, String title, int requestCode);

    /**
     * 会议分享的标题
     */
    String getSelectedFileKey();

    String getRequiredPermission();

    String getPermissionName();

    void openPermissionSettings(Activity activity);

    /**
     * 会议分享的内容
     */
    String getShareContent();

    /**
     * 会议分享的URL
     */
    String getShareUrl();

}
