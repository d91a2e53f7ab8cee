package com.melvenix.android.domain;

/**
 * Asks the chat to fill the input with a text, as the thanks of a received red packet.
 */
public class FillInMsgEvent {

    public String mReply;
    public String param;

    public FillInMsgEvent(String reply) {
        this.mReply = reply;
    }
}
