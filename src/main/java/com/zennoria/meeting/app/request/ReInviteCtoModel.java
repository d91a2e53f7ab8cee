package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;
import java.util.List;

/**
 * The ids of the users invited again.
 */
public class ReInviteCtoModel implements IProguardKeeper {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
