package com.galvonex.meeting.video.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the video meeting requests; Gson writes only the fields a request set.
 */
public class VideoNormalBean implements IProguardKeeper {

    private String yzjRoomId;
    private List<String> invitedIds;
    private List<String> userIds;
    private Integer limitNum;
    private Boolean autoAddUser;
    private String url;
    private String name;
    private String invitationId;

    public VideoNormalBean setCreateData(List<String> invitedIds, int limitNum, boolean autoAddUser) {
        this.invitedIds = invitedIds;
        this.limitNum = limitNum;
        this.autoAddUser = autoAddUser;
        return this;
    }

    public VideoNormalBean setCreateData(List<String> invitedIds, int limitNum, boolean autoAddUser, String url, String name) {
        setCreateData(invitedIds, limitNum, autoAddUser);
        this.url = url;
        this.name = name;
        return this;
    }

    public VideoNormalBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }

    public VideoNormalBean setUserIds(List<String> userIds) {
        this.userIds = userIds;
        return this;
    }

    public VideoNormalBean setInvitedIds(List<String> invitedIds) {
        this.invitedIds = invitedIds;
        return this;
    }

    public VideoNormalBean setInvitationId(String invitationId) {
        this.invitationId = invitationId;
        return this;
    }
}
