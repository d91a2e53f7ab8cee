package com.galvonex.group.request.info;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * JSON body of the invitation sent to outside contacts added to a group.
 */
public class SendInviteGroupMsgInfo implements IProguardKeeper {
    private String groupId;
    private List<String> extIds;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setExtIds(List<String> extIds) {
        this.extIds = extIds;
    }
}
