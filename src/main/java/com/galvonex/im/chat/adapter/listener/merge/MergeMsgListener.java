package com.galvonex.im.chat.adapter.listener.merge;

import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/**
 * A click on a merged-forward card.
 */
public interface MergeMsgListener {

    void onClick(MergeMsgEntitiy entity);
}
