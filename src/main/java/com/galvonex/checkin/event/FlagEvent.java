/*
 * Event object carrying one enabled flag, set at construction.
 */
package com.galvonex.checkin.event;

public class FlagEvent {
    public FlagEvent (boolean enabled) {
        this.enabled = enabled;
    }
    public boolean enabled;
}
