package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * A room's status (1 ongoing), its creator and shared state.
 */
public class RoomStatusModel implements IProguardKeeper {

    private int status;
    private String creatorUserId;
    private MeetingStateBean meetingState;

    public int getStatus() {
        return status;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
