package com.galvonex.meeting.video.request.model;

import com.galvonex.meeting.av.model.AbsStartCtoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A started or joined video meeting: the room, how many videos it may show, and who was invited.
 */
public class VideoCtoModel extends AbsStartCtoModel {

    private int maxVideoCount;
    private int type;
    private List<String> invitedIds = new ArrayList<>();
    private List<String> joinedIds = new ArrayList<>();

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public int getType() {
        return type;
    }

    public List<String> getInvitedIds() {
        return invitedIds;
    }

    public void setInvitedIds(List<String> invitedIds) {
        this.invitedIds = invitedIds;
    }

    public List<String> getJoinedIds() {
        return joinedIds;
    }
}
