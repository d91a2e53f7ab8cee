package com.galvonex.meeting.video.config;

/**
 * The host's switch for the (old) video meeting.
 */
public interface VideoConfig {

    boolean isEnabled();
}
