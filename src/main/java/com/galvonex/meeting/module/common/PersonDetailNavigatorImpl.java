package com.galvonex.meeting.module.common;

import android.app.Activity;

import com.melvenix.android.util.NavigatorUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.provider.PersonDetailNavigator;

/**
 * Opens a person's profile through the host app's activity helper.
 */
public class PersonDetailNavigatorImpl implements PersonDetailNavigator {

    @Override
    public void openPersonDetail(Activity activity, PersonDetail person) {
        NavigatorUtils.openPersonDetail(activity, person, false);
    }
}
