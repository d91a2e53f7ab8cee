package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;

/**
 * An ongoing voice meeting in the meeting list.
 */
public class AudioMeetingItem extends AbsMeetingItem {

    private final XVoiceGroup group;
    private final String creatorName;
    private final String avatar;

    public AudioMeetingItem(XVoiceGroup group, PersonDetail creator) {
        this.group = group;
        this.creatorName = creator == null ? group.callCreator : creator.name;
        this.avatar = creator == null ? "" : creator.photoUrl;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public String getRoomId() {
        return group.channelId;
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new AudioMeetingJoiner();
    }

    @Override
    public int getNum() {
        return group.participantIds == null ? 0 : group.participantIds.size();
    }

    @Override
    public int getIcon() {
        return R.drawable.vector_drawable_meeting_audio_message_tip;
    }

    @Override
    public String getTitle() {
        return group.title;
    }

    @Override
    public long getServerDuration() {
        return group.duration;
    }

    @Override
    public boolean isMeeting() {
        return !group.isSingleType();
    }

    @Override
    public int getTextColor() {
        return R.color.fc13;
    }
}
