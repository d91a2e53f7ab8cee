package com.galvonex.meeting.common.room;

import android.app.Activity;

/**
 * The meeting the user is in, as the scheduler sees it: it can be brought back to the front or ended.
 */
public interface MeetingRoom {

    interface FinishCallback {
        void onFinish();
    }

    String getRoomId();

    void backToMeeting(Activity activity);

    void finish(FinishCallback callback);
}
