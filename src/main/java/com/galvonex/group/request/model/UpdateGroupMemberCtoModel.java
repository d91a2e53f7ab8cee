package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * Reply to adding or removing group members: the group and its participants afterwards.
 */
public class UpdateGroupMemberCtoModel implements IProguardKeeper {
    private String groupId;
    private List<String> participantIds;

    public String getGroupId() {
        return groupId;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }
}
