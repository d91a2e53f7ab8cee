package com.galvonex.meeting.call;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.provider.joiner.GroupJoiner;

/**
 * The chat's "meeting" action: offers the meeting types in a bottom sheet; the third argument is the
 * chat's target user.
 */
public class CallListener implements GroupJoiner {

    @Override
    public boolean isSupported(String type) {
        return TextUtils.equals("meetingapp", type);
    }

    @Override
    public void join(FragmentActivity activity, Group group, String userId) {
        CallDialogFragment.newInstance(group, userId).show(activity.getSupportFragmentManager(), CallDialogFragment.TAG);
    }
}
