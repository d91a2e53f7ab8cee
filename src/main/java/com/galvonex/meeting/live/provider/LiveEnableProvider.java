package com.galvonex.meeting.live.provider;

/**
 * The host's switch for live meetings.
 */
public interface LiveEnableProvider {

    boolean isEnable();
}
