package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the new video meeting's requests; Gson writes only the fields a request set.
 */
public class MeetingCtoInfo implements IProguardKeeper {

    /**
     * A device's camera and mike state, 1 on and 0 off.
     */
    public static class DeviceState implements IProguardKeeper {
        private final int cameraStatus;
        private final int mikeStatus;

        public DeviceState(int cameraStatus, int mikeStatus) {
            this.cameraStatus = cameraStatus;
            this.mikeStatus = mikeStatus;
        }
    }

    private String roomId;
    private String extId;
    private Boolean groupFlag;
    private List<String> inviteeIds;
    private List<String> userIds;
    private Boolean muteRing;
    private Integer meetingType;
    private String support;
    private Integer cameraStatus;
    private Integer mikeStatus;
    private Long updateTime;
    private Boolean all;
    private List<Integer> actions;
    private Integer size;
    private String lastId;
    private String userId;
    private String uid;
    private String fileBizId;
    private String fileId;
    private String fileName;
    private Integer platformType;
    private Integer index;
    private Boolean me;
    private String newHostId;
    private String targetId;
    private DeviceState state;

    public MeetingCtoInfo() {
    }

    public MeetingCtoInfo(String roomId) {
        this.roomId = roomId;
    }

    /**
     * For establish the first value is the pre-established room (extId); the flag says whether the
     * meeting is a group's (or, for conMike, whether to go on the mike).
     */
    public MeetingCtoInfo(String roomId, boolean groupFlag) {
        this.roomId = roomId;
        this.extId = roomId;
        this.groupFlag = groupFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setActions(List<Integer> actions) {
        this.actions = actions;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFileBizId(String fileBizId) {
        this.fileBizId = fileBizId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setNewHostId(String newHostId) {
        this.newHostId = newHostId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }
}
