/*
 * Base type for the banner posted on the bus, supplying its text, a drawable icon, and the action
 * taken when the user joins from it.
 */
package com.galvonex.meeting.common.banner;

import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;

public abstract class MeetingBanner {
    public abstract String getContent();

    @DrawableRes
    public abstract int getIcon();

    public abstract void join(FragmentActivity activity);
}
