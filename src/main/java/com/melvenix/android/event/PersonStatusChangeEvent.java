package com.melvenix.android.event;

/**
 * A person's status changed.
 */
public class PersonStatusChangeEvent {

    public String personId;

    public PersonStatusChangeEvent(String personId) {
        this.personId = personId;
    }
}
