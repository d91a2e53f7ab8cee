package com.zennoria.meeting.app.control;

import com.galvonex.request.IProguardKeeper;
import java.util.ArrayList;
import java.util.List;

/**
 * A command of the meeting signalling, as JSON: which meeting, who, and the command's own values.
 */
public class MeetingCmdBean implements IProguardKeeper {

    private String meetingId;
    private String userId;
    private String uid;
    private long timestamp;
    private int total;
    private List<Integer> actions = new ArrayList<>();
    private int cameraStatus;
    private int mikeStatus;
    private int conMikeStatus;
    private String hostId;
    private String newHostId;
    private int reason;
    private String targetId;
    private String fileBizId;
    private int index;
    private String shareFileUserId;
    private String shareScreenUid;
    private String shareScreenUserId;
    private boolean all;
    private boolean success;
    private String msg;

    public String getMeetingId() {
        return meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotal() {
        return total;
    }

    public List<Integer> getActions() {
        return actions;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public String getHostId() {
        return hostId;
    }

    public String getNewHostId() {
        return newHostId;
    }

    public int getReason() {
        return reason;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public int getIndex() {
        return index;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public boolean isAll() {
        return all;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
