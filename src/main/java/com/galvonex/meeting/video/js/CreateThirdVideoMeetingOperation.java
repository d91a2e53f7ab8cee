/*
 * Plugs a ThirdPartyCreateImpl creator into the shared CreateMeetingAction flow, so the inherited
 * action steps create the meeting through that implementation.
 */
package com.galvonex.meeting.video.js;

import android.app.Activity;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.action.CreateMeetingAction;
import com.galvonex.meeting.video.impl.ThirdPartyCreateImpl;

public class CreateThirdVideoMeetingOperation extends CreateMeetingAction {

    public CreateThirdVideoMeetingOperation(Activity context, Object... param) {
        super(context, param);
    }

    @Override
    protected MeetingCreator getCreator() {
        // A new creator is returned on each call; nothing is cached.
        return new ThirdPartyCreateImpl();
    }

}
