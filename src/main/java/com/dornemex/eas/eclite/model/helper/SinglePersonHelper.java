package com.dornemex.eas.eclite.model.helper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The other person of a one-to-one chat.
 */
public class SinglePersonHelper {

    public static PersonDetail getSinglePerson(Group group) {
        if (group.paticipant != null && !group.paticipant.isEmpty()) {
            return group.paticipant.get(0);
        }
        if (group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            return Cache.getPersonById(group.paticipantIds.get(0));
        }
        return null;
    }
}
