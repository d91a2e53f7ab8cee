package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Posted on the event bus when an event message withdraws (or deletes) another message.
 */
public class WithdrawMsgEvent {

    private final RecMessageItem eventMsg;

    public WithdrawMsgEvent(RecMessageItem eventMsg) {
        this.eventMsg = eventMsg;
    }

    public RecMessageItem getEventMsg() {
        return eventMsg;
    }

    public RecMessageItem getData() {
        return eventMsg;
    }
}
