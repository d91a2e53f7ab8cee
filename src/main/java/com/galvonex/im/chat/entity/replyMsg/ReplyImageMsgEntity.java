package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text reply to an image message; the quoted image is replyImgUrl.
 */
public class ReplyImageMsgEntity extends TextMsgEntity {

    public ReplyImageMsgEntity() {
    }

    public ReplyImageMsgEntity(RecMessageItem item) {
        super(item);
    }
}
