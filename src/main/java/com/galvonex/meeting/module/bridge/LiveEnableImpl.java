/*
 * Reports live screen sharing as enabled exactly when the team setting for it is on, read fresh on
 * each call.
 */
package com.galvonex.meeting.module.bridge;

import com.melvenix.android.data.settings.TeamConfig;
import com.galvonex.meeting.live.provider.LiveEnableProvider;

public class LiveEnableImpl implements LiveEnableProvider {

    @Override
    public boolean isEnable() {
        return TeamConfig.isLiveShareScreen();
    }

}
