package com.galvonex.ui.adapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Pickers that collect groups and persons in one selection keep a group as a fake person carrying the
 * group's id, name and avatar.
 */
public class GroupPersonConverter {
    public static PersonDetail toPerson(Group group) {
        PersonDetail person = new PersonDetail();
        person.id = group.groupId;
        person.name = group.groupName;
        person.photoUrl = group.headerUrl;
        person.isFake = true;
        return person;
    }
}
