package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.MeetingSdkListener;

/**
 * 会议事件回调接口
 */
public interface MeetingEngine extends MeetingSdkListener {
}
