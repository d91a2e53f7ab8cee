package com.galvonex.im.chat.adapter.listener.link;

import android.view.View;

/**
 * A click on one of the links under a text-link message. The view's tags hold the link, its app
 * id (under the view id) and the message (under the view id + 1).
 */
public interface LinkMsgListener {

    void onClick(View view);
}
