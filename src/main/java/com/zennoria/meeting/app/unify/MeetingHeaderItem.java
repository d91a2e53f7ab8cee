/*
 * Banner for a single ongoing room, built from one RoomModel. The creator id, creator name and
 * room id are read from the model on each call, while the status text and icon are fixed
 * resources. getJoinMeeting returns a new JoinMeetingImpl, built without the showTime flag, on
 * each call.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.RoomModel;

public class MeetingHeaderItem extends SingleMeetingBanner {

    private RoomModel roomModel;

    /**
     * roomModel must be non-null, since every getter dereferences it.
     */
    public MeetingHeaderItem(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @Override
    protected String getCreatorId() {
        return roomModel.getCreatorUserId();
    }

    @Override
    protected int getStatusRes() {
        return AppResources.StringResources.meeting_video_new;
    }

    @Override
    protected String getCreatorName() {
        return roomModel.getCreatorName();
    }

    @Override
    public int getIcon() {
        return AppResources.DrawableResources.vector_drawable_meeting_video_message_tip;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new JoinMeetingImpl();
    }

    @Override
    public String getRoomId() {
        return roomModel.getId();
    }
}
