/*
 * Routes group requests of type "voicemeetingapp" to a new AudioMeetingCreator, passing the group
 * and the type unchanged so the meeting is created for that group.
 */
package com.galvonex.meeting.audio.handler;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.provider.joiner.GroupJoiner;

public class GroupMeetingHandler implements GroupJoiner {

    @Override
    public void join(FragmentActivity context, Group group, String type) {
        new  AudioMeetingCreator().createFromGroup(context,group,type);
    }

    @Override
    public boolean isSupported(String type) {
        return TextUtils.equals("voicemeetingapp",type);
    }
}
