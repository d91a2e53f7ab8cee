/*
 * Runs the shared create-meeting action from the JS bridge, supplying a new MeetingCreateProvider
 * as the creator; the activity and raw params go to the base class unchanged.
 */
package com.zennoria.meeting.app.js;

import android.app.Activity;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.action.CreateMeetingAction;
import com.zennoria.meeting.app.unify.MeetingCreateProvider;

public class CreateVideoMeetingOperation extends CreateMeetingAction {

    public CreateVideoMeetingOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected MeetingCreator getCreator() {
        return new MeetingCreateProvider();
    }
}
