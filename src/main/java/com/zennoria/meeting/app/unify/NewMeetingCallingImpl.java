package com.zennoria.meeting.app.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.AppResources;

/**
 * An incoming call to a new video meeting; answering joins the room and closes the call screen.
 */
public class NewMeetingCallingImpl extends AbsMeetingCallingImpl {

    public NewMeetingCallingImpl(PersonDetail caller, String roomId) {
        super(caller, roomId);
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new JoinMeetingImpl(true);
    }

    @Override
    protected int getUnitRes() {
        return AppResources.StringResources.meeting_video_new;
    }
}
