package com.galvonex.meeting.audio.unify;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.galvonex.meeting.common.request.FinishingCallback;

/**
 * Joins a voice meeting by its channel: looks it up, then opens the meeting screen while it is on.
 */
public class AudioMeetingJoiner extends BaseJoinMeeting {

    public AudioMeetingJoiner() {
    }

    public AudioMeetingJoiner(boolean finishAfterJoin) {
        super(finishAfterJoin);
    }

    @Override
    protected void onReady(final FragmentActivity activity, String channelId) {
        LoadingHelper.getInstance().showLoading(activity, CollectionUtils2.getString(R.string.please_waiting), true, false);
        AudioRequest.fetchVoiceGroup(channelId, new FinishingCallback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup group) {
                super.onSuccess(group);
                if (group.status == 1) {
                    AgoraVoiceActivity.start(activity, group);
                    finishIfNeeded(activity);
                } else {
                    ToastUtils.showToast(activity, R.string.voicemeeting_has_finish);
                }
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }
}
