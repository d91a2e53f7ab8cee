package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * A voice meeting as the server keeps it: its channel, creator, state (1 ongoing, 0 ended), times, and
 * the signalling account the server issued to the current user for this channel.
 */
public class XVoiceGroup implements IProguardKeeper, Serializable {

    public String channelId;
    public String title;
    public String groupId;
    public String callCreator;
    /** 1 ongoing, 0 ended */
    public int status;
    /** 1 a one-to-one call, 2 a meeting */
    public int callType;
    public long createTime;
    /** milliseconds the meeting has run, as the server last reported */
    public long duration;
    /** the client's local time when this was loaded */
    public long currentTime;
    public String appClientVersion;
    public List<String> participantIds;
    private ProviderAccountAttrs providerAccountAttrs;

    public boolean isSingleType() {
        return callType == 1;
    }

    public ProviderAccountAttrs getProviderAccountAttrs() {
        return providerAccountAttrs;
    }

    /**
     * The RTC provider's login for the current user.
     */
    public static class ProviderAccountAttrs implements IProguardKeeper, Serializable {
        private String appId;
        private String account;
        private String token;

        public String getAppId() {
            return appId;
        }

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }
    }
}
