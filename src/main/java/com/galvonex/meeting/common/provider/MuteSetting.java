package com.galvonex.meeting.common.provider;

/**
 * Silences the host's own sounds while a meeting call rings.
 */
public interface MuteSetting {

    void setMute(boolean enable);
}
