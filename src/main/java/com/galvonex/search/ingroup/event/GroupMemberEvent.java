package com.galvonex.search.ingroup.event;

/**
 * The group member chosen as the sender filter of a search.
 */
public class GroupMemberEvent {
    public final String name;
    public final String personId;

    public GroupMemberEvent(String name, String personId) {
        this.name = name;
        this.personId = personId;
    }
}
