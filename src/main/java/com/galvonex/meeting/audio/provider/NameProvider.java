package com.galvonex.meeting.audio.provider;

/**
 * Supplies a name string to this module.
 */
public interface NameProvider {

    String getName();

    /**
     * Directory (ending with a separator) for the audio engine's log.
     */
    String getLogDir();
}
