package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioConstants;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * An incoming voice meeting call; answering joins the channel.
 */
public class AudioMeetingCallingImpl extends AbsMeetingCallingImpl {

    public AudioMeetingCallingImpl(PersonDetail creator, String channelId) {
        super(creator, channelId);
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new AudioMeetingJoiner(true);
    }

    @Override
    protected int getUnitRes() {
        return AudioConstants.VoiceMeetingStrings.meeting_audio;
    }
}
