package com.galvonex.meeting.video.request.model;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * The video meeting's state on each heartbeat: whether it still runs and who is in it.
 */
public class VideoHeartBeatCtoModel implements IProguardKeeper {

    private int status;
    private List<String> joinedIds = new ArrayList<>();

    public boolean isEnded() {
        return status != 1;
    }

    public List<String> getJoinedIds() {
        return joinedIds;
    }
}
