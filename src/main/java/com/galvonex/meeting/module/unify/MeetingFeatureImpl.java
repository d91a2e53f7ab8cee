package com.galvonex.meeting.module.unify;

import com.melvenix.android.data.settings.TeamConfig;
import com.zennoria.meeting.app.unify.MeetingEnableChecker;

/**
 * The new video meeting is on when the team config enables it.
 */
public class MeetingFeatureImpl implements MeetingEnableChecker {

    @Override
    public boolean isEnable() {
        return TeamConfig.isNewVideoMeetingEnabled();
    }
}
