package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.controller.HeaderController;
import com.galvonex.im.forward.ForwardTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chat: groupType 1 single chat, 2 group chat, 3 and 7 public-account chats. status is a bit set
 * of the group's settings (bit 0 enabled, 1 all muted, 2 only managers add members, 3 safe mode, 4
 * only managers @all, 5 has an announcement, 6 external members allowed, 7 only managers rename,
 * 8 external group, 9 link-space group, 10 on top, 11 collected, 12 push off, 13 new members see
 * history, 14 business group, 15 group of another network).
 */
public class Group implements HeaderController.Header, ForwardTarget {

    private static final long serialVersionUID = 1L;

    public String groupId;
    public String groupName;
    public int groupType;
    public String headerUrl;
    public String photoUrl;
    public int status;
    public int inputType;
    public int unreadCount;
    public String groupClass;
    public String lastMsgSendTime;
    public transient RecMessageItem lastMsg;
    public String updateFlag;
    public String appUpdateTime;
    public String extendUpdateTime;
    public boolean isFake;
    public List<String> managerIds = new ArrayList<>();
    public List<String> paticipantIds = new ArrayList<>();
    public List<PersonDetail> paticipant = new ArrayList<>();
    public Map<String, String> nicknames;

    private boolean bit(int i) {
        return (status >> i & 1) == 1;
    }

    public boolean isEnable() {
        return bit(0);
    }

    public boolean isGroupBanned() {
        return bit(1);
    }

    public boolean isOnlyManagerCanAddMember() {
        return bit(2);
    }

    public boolean isSafeMode() {
        return bit(3);
    }

    public boolean isOnlyManagerCanAtAll() {
        return bit(4);
    }

    public boolean isHasAnnouncement() {
        return bit(5);
    }

    public boolean isCanAddExt() {
        return bit(6);
    }

    public boolean isCanEditGroupName() {
        return !bit(7) || isGroupManagerIsMe();
    }

    public boolean isExtGroup() {
        return bit(8);
    }

    public boolean isLinkSpaceGroup() {
        return bit(9);
    }

    public boolean isTop() {
        return bit(10);
    }

    public boolean isCollected() {
        return bit(11);
    }

    public boolean isEnablePush() {
        return !bit(12);
    }

    public boolean isNewMemberCanViewHistory() {
        return bit(13);
    }

    public boolean isBusinessGroup() {
        return bit(14);
    }

    public boolean isNetworkGroup() {
        return bit(15);
    }

    public boolean isManager(String personId) {
        return managerIds != null && managerIds.contains(personId);
    }

    public boolean isPublicAccount() {
        return groupType == 3 || groupType == 7;
    }

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(Me.get().id);
    }

    /**
     * A chat the user can write in: enabled, and not muted for non-managers.
     */
    public boolean isChatNormal() {
        return isEnable() && (!isGroupBanned() || isGroupManagerIsMe());
    }

    /**
     * Public accounts with input type 2 have no input bar.
     */
    public boolean isUnableChatBottom() {
        return isPublicAccount() && inputType == 2;
    }

    public boolean isGroupClassEmpty() {
        return groupClass == null || groupClass.length() == 0;
    }
}
