/*
 * Creates a video meeting through the shared audio/video creation flow, reporting meeting type 1
 * and capping invitee selection with the VideoUserConfig limits. createMeeting checks the
 * configured enable flag, shows a loading indicator and sends the establish request. On success
 * its handler opens VideoActivity, records the creation and completes the callback. On a conflict
 * it offers to quit the ongoing meeting and then reruns createMeeting. Subclasses can replace the
 * request by overriding tryCustomCreate.
 */
package com.galvonex.meeting.video.impl;

import android.net.Uri;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.av.create.AbsAvCreateImpl;
import com.galvonex.meeting.av.request.AvMeetingRequests;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.trace.TraceSinks;
import com.galvonex.meeting.video.R;
import com.galvonex.meeting.video.busi.ing.engine.VideoUserConfig;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.config.VideoCreateHolder;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.VideoStartRequestHandler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

public class VideoCreateImpl extends AbsAvCreateImpl {

    @Override
    protected int getMeetingType() {
        return 1;
    }

    @Override
    protected boolean isVideoMeeting() {
        return true;
    }

    @Override
    protected boolean isWithinUserLimit(int userNum) {
        // A count equal to the maximum still passes. With a maximum of 9, nine users are within
        // the limit and ten are not.
        return userNum <= VideoUserConfig.getInstance().getMaxUserCount();
    }

    @Override
    protected int getSelectLimit(int userNum) {
        // Within the user limit the parent's selection limit applies. Above it, the separate
        // maximum select count from VideoUserConfig is returned instead.
        if (isWithinUserLimit(userNum)) {
            return super.getSelectLimit(userNum);
        } else {
            return VideoUserConfig.getInstance().getMaxSelectCount();
        }
    }

    /**
     * 跳转创建页面
     */
    @Override
    protected void createMeeting(final List<String> invitedIds, final String meetingName, final boolean needConfirm, final int type, final AbsCreateMeetingImpl.Callback callback) {
        // When video meetings are disabled in the held config, only a single-button notice dialog
        // is shown. No loading indicator or request starts, and the callback is not called.
        if (!VideoCreateHolder.getInstance().getVideoConfig().isEnabled()) {
            new MeetingDialogFragment.Builder()
                    .setTitle(R.string.meeting_video_disable_title)
                    .setTip(R.string.meeting_video_disable_tip)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .setSure(R.string.meeting_video_disable_submit)
                    .create()
                    .show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
            return;
        }
        // The loading indicator shown here is dismissed in the handler's onFinish.
        LoadingHelper.getInstance().showLoading(getActivity(), CollectionUtils2.format(R.string.meeting_request_format_loading, R.string.meeting_create, R.string.meeting_video), true, false);
        VideoStartRequestHandler requestHandler = new VideoStartRequestHandler(getActivity()) {
            @Override
            public boolean onConflict() {
                new MeetingDialogFragment.Builder()
                        .setTitle(CollectionUtils2.format(R.string.meeting_request_format_conflict, R.string.meeting_create))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment fragment) {
                                AvMeetingRequests.quitOngoingMeeting(new FinishingCallback<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        super.onSuccess(s);
                                        VideoCreateImpl.this.createMeeting(invitedIds, meetingName, needConfirm, type, callback);
                                    }
                                });
                            }
                        })
                        .create()
                        .show(VideoCreateImpl.this.getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
                return true;
            }

            @Override
            public void renderVideoMeeting(VideoCtoModel model) {
                model.setInvitedIds(invitedIds);
                VideoActivity.start(VideoCreateImpl.this.getActivity(), model);
                onMeetingCreated(model);
                callback.onComplete();
                TraceSinks.getCreatorSink().trace(VideoCreateImpl.this.isFromMessage() ? "MeetingVideo_MsgCreate" : "MeetingVideo_LightCreate");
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
        };

        // When a subclass returns true, it has already sent its own request with this same
        // handler, so the default establish call is skipped.
        if (!tryCustomCreate(invitedIds, needConfirm, type, requestHandler)) {
            VideoMeetingApi.establishVideoMeeting(invitedIds, needConfirm, type, requestHandler);
        }

    }

    /**
     * Default hook that returns false, so the standard establishVideoMeeting request is used.
     */
    protected boolean tryCustomCreate(List<String> invitedIds, boolean needConfirm, int type, VideoStartRequestHandler handler) {
        return false;
    }

    @Override
    protected boolean canHandle(Uri intentUri) {
        return true;
    }

}
