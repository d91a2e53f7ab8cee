package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a room's users, with how many there are and who shares the screen.
 */
public class MeetingUserStatusListModel implements IProguardKeeper {

    private List<MeetingUserStatusModel> list = new ArrayList<>();
    private int total;
    private String shareScreenUid;

    public List<MeetingUserStatusModel> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }
}
