package com.melvenix.android.data;

import com.dornemex.eas.eclite.model.Group;

/**
 * Groups changed on the server; group is the changed group of the open chat, if any.
 */
public class GroupChangeEvent {

    public Group group;

    public GroupChangeEvent() {
    }

    public GroupChangeEvent(Group group) {
        this.group = group;
    }
}
