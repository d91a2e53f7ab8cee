/*
 * Holds a single enabled flag, set once through the constructor and only read afterwards.
 */
package com.galvonex.meeting.common.bean;

public class MeetingFlag {
    private boolean enabled;

    public MeetingFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
