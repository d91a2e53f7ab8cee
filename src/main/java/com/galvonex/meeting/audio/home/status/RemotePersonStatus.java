package com.galvonex.meeting.audio.home.status;

/**
 * A member's state in a voice meeting, as the channel attributes and the online list tell it.
 */
public enum RemotePersonStatus {
    /** not known yet */
    STATUS_UNKNOW,
    /** online with the mic open */
    STATUS_SPEAK,
    /** online with the mic closed */
    STATUS_MUTE,
    /** online, asking the host to speak */
    STATUS_HANDUP,
    /** invited but not in the channel */
    STATUS_OFFLINE
}
