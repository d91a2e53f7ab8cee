package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A merged forward of several messages; content holds the summary.
 */
public class MergeMsgEntitiy extends RecMessageItem {

    public MergeMsgEntitiy() {
    }

    public MergeMsgEntitiy(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }
}
