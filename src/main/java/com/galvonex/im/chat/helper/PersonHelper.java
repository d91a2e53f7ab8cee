package com.galvonex.im.chat.helper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.MeetingEvents;

import java.util.HashMap;

/**
 * Finds the sender of a chat row.
 */
public class PersonHelper {

    /**
     * The cached person; a person known only from the chat's person map gets name and department
     * from there.
     */
    public static PersonDetail findPerson(String userId, HashMap<String, MeetingEvents> personMap) {
        PersonDetail person = Cache.getPersonById(userId);
        MeetingEvents known = personMap == null ? null : personMap.get(userId);
        if (person == null && known != null) {
            person = new PersonDetail();
            person.id = userId;
            person.name = known.name;
            person.department = known.department;
        }
        return person;
    }
}
