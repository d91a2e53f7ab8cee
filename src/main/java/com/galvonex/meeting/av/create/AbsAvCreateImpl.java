package com.galvonex.meeting.av.create;

import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;

/**
 * The create flow of the audio/video meetings, which cap how many people a meeting may have.
 */
public abstract class AbsAvCreateImpl extends AbsCreateMeetingImpl {

    protected abstract boolean isVideoMeeting();

    protected abstract boolean isWithinUserLimit(int userNum);
}
