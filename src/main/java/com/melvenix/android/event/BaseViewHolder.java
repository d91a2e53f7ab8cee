package com.melvenix.android.event;

/**
 * Posted on the bus when a person's work status has changed.
 */
public class BaseViewHolder {
    public String personId;

    public BaseViewHolder(String personId) {
        this.personId = personId;
    }
}
