package com.dornemex.eas.eclite.model.helper;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Person display helpers.
 */
public class PersonHelper {
    /**
     * The person's avatar url (null without one).
     */
    public static String getPersonAvatar(PersonDetail person) {
        return person.photoUrl;
    }
}
