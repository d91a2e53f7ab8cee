/*
 * Joins an existing video meeting once the base join flow calls onReady with a meeting id. onReady
 * shows a loading indicator and sends the join request. On success it opens VideoActivity, lets
 * the base finish the activity if needed, and traces success by where the join came from. On a
 * conflict it offers to quit the ongoing meeting and then calls onReady again. An ended meeting is
 * reported to MeetingBannerLoader, and errors left unhandled are traced as failures.
 */
package com.galvonex.meeting.video.impl;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.av.request.AvMeetingRequests;
import com.galvonex.meeting.common.helper.MeetingBannerLoader;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.trace.TraceSinks;
import com.galvonex.meeting.video.R;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.VideoStartRequestHandler;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class VideoJoinImpl extends BaseJoinMeeting {
    /**
     * 跳转加入页面
     */
    @Override
    protected void onReady(final FragmentActivity activity, final String meetingId) {
        // Dismissed in the handler's onFinish.
        LoadingHelper.getInstance().showLoading(activity, CollectionUtils2.format(R.string.meeting_request_format_loading, R.string.meeting_join, R.string.meeting_video), true, false);
        VideoMeetingApi.joinVideoMeeting(meetingId, new VideoStartRequestHandler(activity) {
            @Override
            public boolean onConflict() {
                new MeetingDialogFragment.Builder()
                        .setTitle(CollectionUtils2.format(R.string.meeting_request_format_conflict, R.string.meeting_join))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment fragment) {
                                AvMeetingRequests.quitOngoingMeeting(new FinishingCallback<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        super.onSuccess(s);
                                        VideoJoinImpl.this.onReady(activity, meetingId);
                                    }
                                });
                            }
                        })
                        .create()
                        .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
                return true;
            }

            @Override
            public boolean onMeetingEnded() {
                // Marks the room as closed in the banner loader before the default ended-meeting
                // handling decides the return value.
                MeetingBannerLoader.getInstance().onRoomClosed(meetingId);
                return super.onMeetingEnded();
            }

            @Override
            public void renderVideoMeeting(VideoCtoModel model) {
                VideoActivity.start(activity, model);
                VideoJoinImpl.this.finishIfNeeded(activity);
                String traceTag = "";
                // Only banner, calling and list joins are traced. For any other source the method
                // returns without sending a trace.
                switch (VideoJoinImpl.this.getFromType()) {
                    case BANNER:
                        traceTag = "MeetingVideo_BannerJoin_Success";
                        break;
                    case CALLING:
                        traceTag = "MeetingVideo_CallingJoin_Success";
                        break;
                    case LIST:
                        traceTag = "MeetingVideo_ListJoin_Success";
                        break;
                    default:
                        return;
                }
                TraceSinks.getCommonSink().trace(traceTag);
            }

            @Override
            public boolean isErrorHandled(NetworkException e) {
                // A failure is traced only when the base handler left the error unhandled. For
                // other sources the default branch returns false directly, which matches the base
                // result, because that branch is reached only when the base result was false.
                boolean isErrorHandled = super.isErrorHandled(e);
                if (!isErrorHandled) {
                    String traceTag = "";
                    switch (VideoJoinImpl.this.getFromType()) {
                        case BANNER:
                            traceTag = "MeetingVideo_BannerJoin_Failure";
                            break;
                        case CALLING:
                            traceTag = "MeetingVideo_CallingJoin_Failure";
                            break;
                        case LIST:
                            traceTag = "MeetingVideo_ListJoin_Failure";
                            break;
                        default:
                            return false;
                    }
                    TraceSinks.getCommonSink().trace(traceTag);
                }
                return isErrorHandled;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }
}
