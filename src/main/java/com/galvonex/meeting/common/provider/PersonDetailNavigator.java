package com.galvonex.meeting.common.provider;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Opens a person's profile screen.
 */
public interface PersonDetailNavigator {

    void openPersonDetail(Activity activity, PersonDetail person);
}
