package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A traceless message (type 14): it is shown until read and then removed.
 */
public class TracelessMsgEntity extends RecMessageItem {

    public TracelessMsgEntity() {
    }

    public TracelessMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }
}
