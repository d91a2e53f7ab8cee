package com.galvonex.meeting.av.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * What the server answers when an audio/video meeting is started or joined: the room (empty when a
 * limit was reached) and its RTC channel.
 */
public abstract class AbsStartCtoModel implements IProguardKeeper, Serializable {

    private String yzjRoomId;
    private String channelName;
    private String creator;
    private int status;
    private long createTime;

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCreator() {
        return creator;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
