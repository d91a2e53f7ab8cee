/*
 * Plugs a VideoCreateImpl creator into the shared CreateMeetingAction flow, which calls getCreator
 * to get the object that creates the meeting.
 */
package com.galvonex.meeting.video.js;

import android.app.Activity;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.action.CreateMeetingAction;
import com.galvonex.meeting.video.impl.VideoCreateImpl;

public class CreateVideoMeetingOperation extends CreateMeetingAction {

    public CreateVideoMeetingOperation(Activity context, Object... param) {
        super(context, param);
    }

    @Override
    protected MeetingCreator getCreator() {
        // A fresh instance is returned on every call.
        return new VideoCreateImpl();
    }
}
