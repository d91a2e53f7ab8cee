package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A system notice shown in the middle of the chat (type 0).
 */
public class SystemMsgEntity extends RecMessageItem {

    public SystemMsgEntity() {
    }

    public SystemMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }
}
