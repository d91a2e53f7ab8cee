package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The answer of joining a room: its shared state.
 */
public class JoinCtoModel implements IProguardKeeper {

    private MeetingStateBean meetingState;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
