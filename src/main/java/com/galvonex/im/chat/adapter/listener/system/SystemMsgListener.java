package com.galvonex.im.chat.adapter.listener.system;

/**
 * A click on a link inside a system notice.
 */
public interface SystemMsgListener {

    void onLinkClick(String url);
}
