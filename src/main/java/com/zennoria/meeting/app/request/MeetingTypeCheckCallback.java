/*
 * Handles the MeetingCtoModel reply of the pre-create and pre-join calls and decides whether the
 * meeting can run on this client. If SdkManager has the module for the reply's provider type and
 * the meeting type is 1, it installs that provider in MeetingController with the reply's app id
 * and token, then calls onMeetingModel. Otherwise it shows a single-button dialog saying that
 * creating or joining this kind of meeting is not supported. Subclasses can override two hooks to
 * treat errors 40402 or 40900 as handled.
 */
package com.zennoria.meeting.app.request;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.config.AppConfig;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;
import com.zennoria.meeting.sdk.basis.manager.SdkManager;

public abstract class MeetingTypeCheckCallback extends FinishingCallback {

    /**
     * Used only to show the unsupported dialog; if it is null or finishing, the dialog is skipped.
     */
    private FragmentActivity activity;
    /**
     * Chooses the create or join wording in the unsupported message.
     */
    private boolean isCreate;

    public MeetingTypeCheckCallback(boolean isCreate, FragmentActivity activity) {
        this.isCreate = isCreate;
        this.activity = activity;
    }

    public abstract void onMeetingModel(MeetingCtoModel meetingModel);


    // 是否忽略 40402 错误
    public boolean isIgnoreNotFound() {
        return false;
    }

    // 是否忽略 40900 错误
    public boolean isIgnoreConflict() {
        return false;
    }

    @Override
    public boolean isErrorHandled(NetworkException error) {
        // For these two codes a subclass opting in short-circuits the check, so the base class is
        // only consulted when it does not; all other codes go straight to the base.
        if (error.getErrorCode() == 40402) {
            return isIgnoreNotFound() || super.isErrorHandled(error);
        }
        if (error.getErrorCode() == 40900) {
            return isIgnoreConflict() || super.isErrorHandled(error);
        }
        return super.isErrorHandled(error);
    }

    @Override
    protected void onSuccess(Object body) {
        // The body is cast without a check, so this callback only fits requests parsed into
        // MeetingCtoModel.class.
        MeetingCtoModel model = (MeetingCtoModel) body;
        handleMeetingModel(model);
    }

    protected final void handleMeetingModel(MeetingCtoModel meetingModel) {
        // The base onSuccess runs first, before either branch below.
        super.onSuccess(meetingModel);
        // 支持的视频会议
        if (SdkManager.getInstance().hasModule(meetingModel.getSdk().getProviderType())
                && meetingModel.getMeetingType() == 1) {
            MeetingController.getInstance().setProvider(meetingModel.getSdk().getProviderType(),
                    new ProviderSdkConfig(AppConfig.getApplication(), meetingModel.getSdk().getAppId(),
                            meetingModel.getSdk().getToken()));
            onMeetingModel(meetingModel);
            return;
        }

        // In the unsupported branch onMeetingModel is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int formatType;
        // Example: type 3 with isCreate true formats the message with the create and audio
        // strings; type 1 whose provider module is missing falls to the default and uses the video
        // string.
        switch (meetingModel.getMeetingType()) {
            case 2:
                formatType = AppResources.StringResources.meeting_format_live;
                break;
            case 3:
                formatType = AppResources.StringResources.meeting_format_audio;
                break;
            default:
                formatType = AppResources.StringResources.meeting_format_video;
                break;
        }
        String content = CollectionUtils2.formatString(AppResources.StringResources.meeting_format_no_support_with, isCreate ? AppResources.StringResources.meeting_format_create : AppResources.StringResources.meeting_format_join, formatType);
        new MeetingDialogFragment.Builder()
                .setTitle(content)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .create().show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }
}
