package com.galvonex.im.chat.entity.appShareMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

/**
 * A shared business card: an app share whose link opens the person's card.
 */
public class BusinessCardMsgEntity extends AppShareMsgEntity {

    public BusinessCardMsgEntity() {
    }

    public BusinessCardMsgEntity(RecMessageItem item) {
        super(item);
    }
}
