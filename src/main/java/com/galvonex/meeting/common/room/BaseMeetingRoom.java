package com.galvonex.meeting.common.room;

import android.app.Activity;

import com.galvonex.meeting.common.helper.MeetingScheduler;

/**
 * A room whose subclass resumes it in backToRoom and ends it in quit; quit here only frees the
 * scheduler, the subclass reports the finish.
 */
public abstract class BaseMeetingRoom implements MeetingRoom {

    private final String roomId;

    protected BaseMeetingRoom(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void backToMeeting(Activity activity) {
        backToRoom(activity);
    }

    @Override
    public void finish(FinishCallback callback) {
        quit(callback);
    }

    public abstract void backToRoom(Activity activity);

    public void quit(FinishCallback callback) {
        MeetingScheduler.getInstance().clearRoom();
    }
}
