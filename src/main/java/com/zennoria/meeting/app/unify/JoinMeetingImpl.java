/*
 * Joins an existing meeting room once the base join flow calls onReady. It shows a blocking
 * loading dialog and asks the server through preJoin whether the room can be joined. When a
 * meeting model comes back, it opens the meeting screen as a non-creator and then lets
 * finishIfNeeded close the hosting activity. The loading dialog is dismissed in onFinish.
 */
package com.zennoria.meeting.app.unify;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingTypeCheckCallback;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class JoinMeetingImpl extends BaseJoinMeeting {

    public JoinMeetingImpl() {
    }

    /**
     * showTime goes straight to the base class; list items use true here, while the banner uses
     * the no-argument constructor.
     */
    public JoinMeetingImpl(boolean showTime) {
        super(showTime);
    }

    @Override
    protected void onReady(final FragmentActivity activity, final String roomId) {
        LoadingHelper.getInstance().showLoading(activity,
                CollectionUtils2.getFormatString(AppResources.StringResources.meeting_request_format_loading, AppResources.StringResources.meeting_join,
                        AppResources.StringResources.meeting_video_new), true, false);

        MeetingApi.preJoin(roomId, new MeetingTypeCheckCallback(false, activity) {
            @Override
            public void onMeetingModel(MeetingCtoModel model) {
                MeetingActivity.start(activity, false, model);
                // Runs after start, so the meeting screen is launched before the calling activity
                // may be finished.
                JoinMeetingImpl.this.finishIfNeeded(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }
}
