package com.zennoria.meeting.sdk.basis;

/**
 * What an SDK needs to enter a room's channel: the channel, the user's uid in it, and the token.
 */
public class MeetingSdkParams {

    private final String channelName;
    private final String uid;
    private final String token;

    public MeetingSdkParams(String channelName, String uid, String token) {
        this.channelName = channelName;
        this.uid = uid;
        this.token = token;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "MeetingSdkParams{channelName=" + channelName + ", uid=" + uid + "}";
    }
}
