/*
 * Holds the server's reply to a create-group call, which CreateGroupRequest reads to build and
 * save the local Group.
 */
package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class CreateGroupCtoModel implements IProguardKeeper {
    private List<String> participantIds;
    private int groupType;
    /**
     * Stays 3 when the reply has no status field, provided the parser builds the object through
     * the default constructor.
     */
    private int status = 3;
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * May be null or empty; CreateGroupRequest then falls back to the ids it was created with.
     */
    public List<String> getParticipantIds() {
        return participantIds;
    }

    public int getStatus() {
        return status;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
