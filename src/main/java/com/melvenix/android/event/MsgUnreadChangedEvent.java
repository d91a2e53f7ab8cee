package com.melvenix.android.event;

import java.util.List;

/**
 * The unread counts of sent messages changed in these groups.
 */
public class MsgUnreadChangedEvent {

    public List<String> groupIds;

    public MsgUnreadChangedEvent(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
