package com.galvonex.meeting.module.audio;

import com.galvonex.meeting.audio.provider.ButtonStateProvider;

/**
 * Keeps the audio button always shown and always enabled, with no condition checked.
 */
public class AudioFlagsImpl implements ButtonStateProvider {

    @Override
    public boolean isButtonVisible() {
        return true;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }
}
