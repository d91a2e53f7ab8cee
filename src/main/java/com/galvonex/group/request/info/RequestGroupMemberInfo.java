package com.galvonex.group.request.info;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON body of the group member requests: the group, and the persons to add, remove or make
 * managers. Fields left null are not sent.
 */
public class RequestGroupMemberInfo implements IProguardKeeper {
    private String groupId;
    private List<String> userIds;
    private String userId;

    private RequestGroupMemberInfo(String groupId, Collection<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds == null ? null : new ArrayList<>(userIds);
    }

    public static RequestGroupMemberInfo newGroupInfo(String groupId) {
        return new RequestGroupMemberInfo(groupId, null);
    }

    public static RequestGroupMemberInfo newCreateGroupInfo(Collection<String> userIds) {
        return new RequestGroupMemberInfo(null, userIds);
    }

    public static RequestGroupMemberInfo newAddMemberInfo(String groupId, Collection<String> userIds) {
        return new RequestGroupMemberInfo(groupId, userIds);
    }

    public static RequestGroupMemberInfo newRemoveMemberInfo(String groupId, Collection<String> userIds) {
        return new RequestGroupMemberInfo(groupId, userIds);
    }

    public static RequestGroupMemberInfo newAddManagerInfo(String groupId, Collection<String> userIds) {
        return new RequestGroupMemberInfo(groupId, userIds);
    }

    public static RequestGroupMemberInfo newDeleteManagerInfo(String groupId, String userId) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo(groupId, null);
        info.userId = userId;
        return info;
    }
}
