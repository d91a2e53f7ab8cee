package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * The banner of the one ongoing voice meeting.
 */
public class CurrentAudioMeeting extends SingleMeetingBanner {

    private final PersonDetail creator;
    private final XVoiceGroup group;

    public CurrentAudioMeeting(PersonDetail creator, XVoiceGroup group) {
        this.creator = creator;
        this.group = group;
    }

    @Override
    protected String getCreatorId() {
        return group.callCreator;
    }

    @Override
    protected String getCreatorName() {
        return creator == null ? group.callCreator : creator.name;
    }

    @Override
    protected int getStatusRes() {
        return R.string.meeting_audio;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new AudioMeetingJoiner();
    }

    @Override
    public String getRoomId() {
        return group.channelId;
    }

    @Override
    public int getIcon() {
        return R.drawable.vector_drawable_meeting_audio_message_tip;
    }
}
