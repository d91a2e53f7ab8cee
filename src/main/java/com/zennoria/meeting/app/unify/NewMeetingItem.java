/*
 * List entry wrapping one RoomModel. The avatar, creator name, room id, title, user count and
 * server duration come straight from the model. The icon and text color are fixed resources, and
 * isMeeting is always true. Joining goes through a new JoinMeetingImpl with showTime set to true.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.RoomModel;

public class NewMeetingItem extends AbsMeetingItem {

    private RoomModel roomModel;

    /**
     * roomModel must be non-null, since each getter reads from it without a check.
     */
    public NewMeetingItem(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @Override
    public String getAvatar() {
        return roomModel.getCreatorAvatar();
    }

    @Override
    public String getCreatorName() {
        return roomModel.getCreatorName();
    }

    @Override
    public String getRoomId() {
        return roomModel.getId();
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new JoinMeetingImpl(true);
    }

    @Override
    public int getNum() {
        return roomModel.getUserCount();
    }

    @Override
    public int getIcon() {
        return AppResources.DrawableResources.vector_drawable_meeting_video_message_tip;
    }

    @Override
    public String getTitle() {
        return roomModel.getTitle();
    }

    @Override
    public long getServerDuration() {
        return roomModel.getDuration();
    }

    @Override
    public boolean isMeeting() {
        return true;
    }

    @Override
    public int getTextColor() {
        return AppResources.ColorResources.fc13;
    }
}
