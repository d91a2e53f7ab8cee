package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * A room's shared state: host, who shares the screen or a file (and its page), how many are on the mike, whether it ended.
 */
public class MeetingStateBean implements IProguardKeeper {

    private String hostId;
    private int mikeCount;
    private String shareScreenUid;
    private String shareScreenUserId;
    private String shareFileUserId;
    private String fileBizId;
    private int index;
    private boolean end;
    private int total;

    public String getHostId() {
        return hostId;
    }

    public int getMikeCount() {
        return mikeCount;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnd() {
        return end;
    }

    public int getTotal() {
        return total;
    }
}
