package com.galvonex.im.group.event;

/**
 * People were synced from the server; the open chat reloads its partner.
 */
public class SyncPersonEvent {
}
