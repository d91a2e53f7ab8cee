package com.galvonex.meeting.common.provider.joiner;

import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

/**
 * Takes a group's meeting action, for the actions it supports.
 */
public interface GroupJoiner {

    boolean isSupported(String type);

    void join(FragmentActivity activity, Group group, String type);
}
