package com.galvonex.meeting.common.join;

import android.support.v4.app.FragmentActivity;

/**
 * Joins a meeting room; fromType tells where the user tapped, creatorName (optional) names the host.
 */
public interface IJoinMeeting {

    enum FromType {
        MSG, LIST, BANNER, CALLING, OTHER
    }

    void join(FragmentActivity activity, String roomId, FromType fromType, String... creatorName);
}
