package com.galvonex.im.chat.event;

import com.galvonex.im.chat.model.ChatInfoProvider;

/**
 * Asks the open chat to reload its group apps; the chat fills in which chat it is.
 */
public class AppListRequestEvent extends ChatInfoProvider {
}
