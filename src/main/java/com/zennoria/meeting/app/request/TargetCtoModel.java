package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;
import java.util.List;

/**
 * The users a room's invitation went to.
 */
public class TargetCtoModel implements IProguardKeeper {

    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }
}
