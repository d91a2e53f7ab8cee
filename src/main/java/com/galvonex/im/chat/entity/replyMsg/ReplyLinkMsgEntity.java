package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text reply to a link or share; the quote shows replyTitle and opens replyURI.
 */
public class ReplyLinkMsgEntity extends TextMsgEntity {

    public ReplyLinkMsgEntity() {
    }

    public ReplyLinkMsgEntity(RecMessageItem item) {
        super(item);
    }
}
