package com.galvonex.im.chat.event;

/**
 * The chat partner has not activated the account yet.
 */
public class SyncNotActiveEvent {
}
