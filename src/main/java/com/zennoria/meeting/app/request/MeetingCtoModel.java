package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * A room as pre-established or pre-joined: its type, host, and the SDK login the server picked for the
 * current user. Travels to the meeting screen as an intent extra.
 */
public class MeetingCtoModel implements IProguardKeeper, Serializable {

    /**
     * The RTC provider and where to enter it.
     */
    public static class Sdk implements IProguardKeeper, Serializable {
        private int providerType;
        private String appId;
        private String providerRoomId;
        private String token;
        private long rate;

        public int getProviderType() {
            return providerType;
        }

        public String getAppId() {
            return appId;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public String getToken() {
            return token;
        }

        /**
         * Milliseconds between heartbeats.
         */
        public long getRate() {
            return rate;
        }
    }

    /**
     * The current user in the room.
     */
    public static class UserInfo implements IProguardKeeper, Serializable {
        private String uid;
        private String userId;

        public String getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }
    }

    private String roomId;
    private int meetingType;
    private String hostUserId;
    private long createTime;
    private boolean host;
    private Sdk sdk;
    private UserInfo userInfo;
    private List<String> inviteeUserIds;

    public String getRoomId() {
        return roomId;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isHost() {
        return host;
    }

    public Sdk getSdk() {
        return sdk;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<String> getInviteeUserIds() {
        return inviteeUserIds;
    }

    public void setInviteeUserIds(List<String> inviteeUserIds) {
        this.inviteeUserIds = inviteeUserIds;
    }
}
