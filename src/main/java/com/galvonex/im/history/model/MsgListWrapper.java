package com.galvonex.im.history.model;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * A page of messages of one group, as it came from the server (newest first or oldest first): gives the
 * ids and send times at both ends of the page.
 */
public class MsgListWrapper {
    private final List<RecMessageItem> msgs;
    private final String groupId;

    public MsgListWrapper(List<RecMessageItem> msgs, String groupId) {
        this.msgs = msgs;
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isEmpty() {
        return msgs == null || msgs.isEmpty();
    }

    public RecMessageItem getFirst() {
        return msgs.get(0);
    }

    public RecMessageItem getLast() {
        return msgs.get(msgs.size() - 1);
    }
}
