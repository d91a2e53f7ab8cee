package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of a type this client cannot show; its content is shown as is.
 */
public class UnKnowMsgEntitiy extends RecMessageItem {

    public UnKnowMsgEntitiy() {
    }

    public UnKnowMsgEntitiy(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }
}
