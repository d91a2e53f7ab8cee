package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The answer of joining a room again: its shared state, and whether going back on the mike failed.
 */
public class ReJoinCtoModel implements IProguardKeeper {

    private MeetingStateBean meetingState;
    private boolean conMikeError;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

    public boolean isConMikeError() {
        return conMikeError;
    }
}
