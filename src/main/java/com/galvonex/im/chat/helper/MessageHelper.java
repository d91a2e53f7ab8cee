package com.galvonex.im.chat.helper;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Messages made from other messages.
 */
public class MessageHelper {

    /**
     * A text message into the chat of msg, for example the corrected text of a voice message.
     */
    public static SendMessageItem createSendItem(RecMessageItem msg, String content) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = msg.groupId;
        item.publicId = msg.publicId;
        item.toUserId = msg.isLeftShow() ? msg.fromUserId : msg.toUserId;
        item.msgType = 2;
        item.content = content;
        item.msgLen = content == null ? 0 : content.length();
        return item;
    }
}
