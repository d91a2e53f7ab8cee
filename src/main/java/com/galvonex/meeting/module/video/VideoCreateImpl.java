package com.galvonex.meeting.module.video;

import com.melvenix.android.data.settings.TeamConfig;
import com.galvonex.meeting.video.config.VideoConfig;

/**
 * Video meetings are on when the team config enables them.
 */
public class VideoCreateImpl implements VideoConfig {

    @Override
    public boolean isEnabled() {
        return TeamConfig.isVideoMeetingEnabled();
    }
}
