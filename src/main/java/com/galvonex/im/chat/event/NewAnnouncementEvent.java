package com.galvonex.im.chat.event;

/**
 * A new group announcement was published; the open chat shows it with its next banner load.
 */
public class NewAnnouncementEvent {
}
