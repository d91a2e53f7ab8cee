package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A voice or video call record shown in the chat (type 16).
 */
public class YZJCallMsgEntity extends TextMsgEntity {

    public YZJCallMsgEntity() {
    }

    public YZJCallMsgEntity(RecMessageItem item) {
        super(item);
    }
}
