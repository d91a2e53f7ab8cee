/*
 * Pairs a string resource label with the kind of meeting it starts, forming one row of the call
 * dialog's list.
 */
package com.galvonex.meeting.call;

import android.support.annotation.StringRes;

public class MeetingCallBean {
    public enum Type {
        AUDIO, // 语音会议
        LIVE, // 直播会议
        VIDEO, // 视频会议（老版）
        VIDEO_NEW, // 视频会议（新版）
    }

    @StringRes
    private int textResId;
    /**
     * Read by the dialog's click handler to choose which creator to run.
     */
    private Type type;

    public MeetingCallBean(int textResId, Type type) {
        this.textResId = textResId;
        this.type = type;
    }

    public int getTextResId() {
        return textResId;
    }

    public Type getType() {
        return type;
    }
}
