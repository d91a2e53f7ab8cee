package com.galvonex.meeting.common.leave;

import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.room.MeetingRoom;

/**
 * A room whose subclass tears it down in finishMeeting before calling up here, where the scheduler is
 * freed and the finish reported.
 */
public abstract class BaseLeaveHandler implements MeetingRoom {

    private final String roomId;

    protected BaseLeaveHandler(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void finish(FinishCallback callback) {
        finishMeeting(callback);
    }

    public void finishMeeting(FinishCallback callback) {
        MeetingScheduler.getInstance().clearRoom();
        callback.onFinish();
    }
}
