package com.galvonex.im.chat.adapter.listener.news;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Clicks on public-account news cards: an article, a link button, or an event button that sends
 * a message.
 */
public interface NewsMsgListener {

    void onNewsClick(String url, String appId, RecMessageItem msg, int index);

    void onButtonClick(String url, String title, String appId, RecMessageItem msg);

    void sendMessage(SendMessageItem item);
}
