/*
 * Leave handler for the current room, whose id is read from MeetingRoomState when the handler is
 * constructed. backToMeeting brings the meeting screen forward. finishMeeting first hides the
 * float ball and destroys the local room state, then lets the base class finish.
 */
package com.zennoria.meeting.app.unify;

import android.app.Activity;

import com.galvonex.meeting.common.leave.BaseLeaveHandler;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class MeetingLeaveHandler extends BaseLeaveHandler {

    public MeetingLeaveHandler() {
        super(MeetingRoomState.getInstance().getRoomId());
    }

    @Override
    public void backToMeeting(Activity activity) {
        MeetingActivity.bringToFront(activity);
    }

    @Override
    public void finishMeeting(MeetingRoom.FinishCallback callback) {
        MeetingFloatBall.getInstance().dismiss();
        // The skip flag is set before destroy, so it is already in place while the state is torn
        // down.
        MeetingRoomState.getInstance().setSkipEndRequest(true).destroy();
        super.finishMeeting(callback);
    }
}
