package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A public-account news message with several articles.
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {

    public MultiImageTextMsgEntitiy() {
    }

    public MultiImageTextMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
