/*
 * Passes the meeting module's mute switch straight to the host's MuteManager singleton.
 */
package com.galvonex.meeting.module.common;

import com.galvonex.meeting.common.provider.MuteSetting;
import com.galvonex.utils.MuteManager;

public class MuteSettingImpl implements MuteSetting {
    @Override
    public void setMute(boolean enable) {
        MuteManager.getInstance().setMuteEnabled(enable);
    }
}
