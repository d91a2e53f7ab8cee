/*
 * Banner meaning there is no meeting to show: icon 0, null content, and join does nothing.
 */
package com.galvonex.meeting.common.banner;

import android.support.v4.app.FragmentActivity;

public class EmptyBanner extends MeetingBanner {
    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void join(FragmentActivity activity) {
    }
}
