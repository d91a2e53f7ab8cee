package com.galvonex.meeting.audio.unify;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;

import org.json.JSONObject;

import java.util.List;

/**
 * Creates a voice meeting with the chosen people and opens it; reached from links, light apps, the
 * chat's call sheet and the group's "+" menu.
 */
public class AudioMeetingCreator extends AbsCreateMeetingImpl {

    private String groupId;

    @Override
    protected int getMeetingType() {
        return 0;
    }

    @Override
    protected String getCheckAllowanceUrl() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }

    public void createFromUri(FragmentActivity activity, Uri uri) {
        start(activity, uri);
    }

    public void createFromJson(FragmentActivity activity, JSONObject jsonObject) {
        create(activity, jsonObject, null);
    }

    public void createFromGroup(FragmentActivity activity, Group group, String type) {
        groupId = group == null ? null : group.groupId;
        create(activity, group, null);
    }

    @Override
    public void create(FragmentActivity activity, Group group, String userId) {
        groupId = group == null ? null : group.groupId;
        super.create(activity, group, userId);
    }

    @Override
    protected void createMeeting(List<String> userIds, String title, boolean audioOnly, int callType, final Callback callback) {
        LoadingHelper.getInstance().showLoading(getActivity(), CollectionUtils2.getString(R.string.please_waiting), true, false);
        AudioRequest.createVoiceGroup(userIds, title, groupId, new FinishingCallback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup group) {
                super.onSuccess(group);
                AgoraVoiceActivity.start(getActivity(), group);
                onMeetingCreated(group);
                callback.onComplete();
            }

            @Override
            protected void onFail(NetworkException networkError) {
                super.onFail(networkError);
                onCreateFailed(networkError.getErrorMessage());
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }
}
