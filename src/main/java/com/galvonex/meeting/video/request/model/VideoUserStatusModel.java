package com.galvonex.meeting.video.request.model;

import com.galvonex.request.IProguardKeeper;

/**
 * One user of a video meeting and whether they are in it.
 */
public class VideoUserStatusModel implements IProguardKeeper {

    private String userId;
    private boolean joined;

    public String getUserId() {
        return userId;
    }

    public boolean isJoined() {
        return joined;
    }
}
