/*
 * Creates meetings of type 1 for the shared create flow. createMeeting shows a loading dialog and
 * asks the server through preEstablish, passing the invitees and the audio-only flag. On success
 * it attaches the invitee ids to the returned model, opens the meeting screen as creator, reports
 * the creation and completes the callback. On failure it passes the server's error message to
 * onCreateFailed, and onFinish dismisses the dialog.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingTypeCheckCallback;
import com.zennoria.meeting.app.ui.MeetingActivity;

import java.util.List;

public class MeetingCreateProvider extends AbsCreateMeetingImpl {

    @Override
    protected int getMeetingType() {
        return 1;
    }

    @Override
    protected String getCheckAllowanceUrl() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }

    @Override
    protected boolean isAutoStart(Uri data) {
        // Auto-start only when the URI's auto query parameter is exactly "1"; a missing parameter
        // yields null, which compares unequal. data itself must not be null.
        return TextUtils.equals(data.getQueryParameter("auto"), "1");
    }

    @Override
    protected void createMeeting(final List<String> userIds, String title, boolean audioOnly, int callType, final Callback callback) {
        LoadingHelper.getInstance().showLoading(getActivity(),
                CollectionUtils2.getFormatString(AppResources.StringResources.meeting_request_format_loading, AppResources.StringResources.meeting_create,
                        AppResources.StringResources.meeting_video_new), true, false);

        MeetingApi.preEstablish(userIds, audioOnly, new MeetingTypeCheckCallback(true, getActivity()) {
            @Override
            public void onMeetingModel(MeetingCtoModel model) {
                // The invitees are set on the model before start, so the meeting screen receives
                // them with it.
                model.setInviteeUserIds(userIds);
                MeetingActivity.start(MeetingCreateProvider.this.getActivity(), true, model);
                onMeetingCreated(model);
                callback.onComplete();
            }

            @Override
            protected void onFail(NetworkException networkError) {
                super.onFail(networkError);
                onCreateFailed(networkError.getErrorMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
