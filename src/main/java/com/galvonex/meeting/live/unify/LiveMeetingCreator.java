package com.galvonex.meeting.live.unify;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.live.provider.LiveManager;
import com.galvonex.meeting.video.impl.VideoCreateImpl;

import java.util.List;

/**
 * A live meeting is a video meeting of type 2 (one presents, the others watch); it is offered only
 * when the host turned live meetings on.
 */
public class LiveMeetingCreator extends VideoCreateImpl {

    @Override
    protected int getMeetingType() {
        return 2;
    }

    @Override
    protected void createMeeting(List<String> invitedIds, String meetingName, boolean needConfirm, int type, Callback callback) {
        if (!LiveManager.getInstance().isEnable()) {
            ToastUtils.showToast(getActivity(), R.string.meeting_live_disable);
            callback.onComplete();
            return;
        }
        super.createMeeting(invitedIds, meetingName, needConfirm, type, callback);
    }
}
