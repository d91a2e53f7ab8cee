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
    void openMeeting(Activity activity, String channelId, int meetingType);

    /**
     * 会议分享的标题
     */
    String getShareTitle();

    /**
     * 会议分享的内容
     */
    String getShareContent();

    /**
     * 会议分享的URL
     */
    String getShareUrl();

}
