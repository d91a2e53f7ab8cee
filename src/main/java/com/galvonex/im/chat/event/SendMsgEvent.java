package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.message.SendMessageResponse;

/**
 * Posted by the message sender when the server answered a send.
 */
public class SendMsgEvent {

    private final SendMessageResponse response;

    public SendMsgEvent(SendMessageResponse response) {
        this.response = response;
    }

    public SendMessageResponse getResponse() {
        return response;
    }
}
