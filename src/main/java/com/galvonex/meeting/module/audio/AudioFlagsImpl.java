/*
 * Turns on both invite buttons of the audio module, message invites and phone invites,
 * unconditionally; neither flag reads any setting.
 */
package com.galvonex.meeting.module.audio;

import com.galvonex.meeting.audio.provider.ButtonStateProvider;

public class AudioFlagsImpl implements ButtonStateProvider {

    @Override
    public boolean isMsgInviteEnabled() {
        return true;
    }

    @Override
    public boolean isPhoneInviteEnabled() {
        return true;
    }
}
