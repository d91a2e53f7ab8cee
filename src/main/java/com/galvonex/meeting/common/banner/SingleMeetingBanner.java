/*
 * Banner for a single meeting whose text depends on who created it. Subclasses supply the creator
 * id and name, a status string resource, the room id and the joiner, and join is fixed to use
 * them.
 */
package com.galvonex.meeting.common.banner;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class SingleMeetingBanner extends MeetingBanner {
    protected abstract String getCreatorId();

    protected abstract String getCreatorName();

    @StringRes
    protected abstract int getStatusRes();

    protected abstract IJoinMeeting getJoinMeeting();

    public abstract String getRoomId();

    @Override
    public String getContent() {
        // When the creator is the current user, the single_me format is filled with the status
        // alone; otherwise the creator name and status fill the general single format.
        if (Me.get().isCurrentMe(getCreatorId())) {
            String status = CollectionUtils2.getString(getStatusRes());
            return CollectionUtils2.formatString(R.string.meeting_banner_content_single_me, status);
        } else {
            String name = getCreatorName();
            String status = CollectionUtils2.getString(getStatusRes());
            return CollectionUtils2.formatString(R.string.meeting_banner_format_content_single, name, status);
        }
    }

    /**
     * Final, so every subclass joins the same way: through its own joiner, with its room id,
     * marked as coming from the banner and carrying the creator name.
     */
    @Override
    public final void join(FragmentActivity activity) {
        getJoinMeeting().join(activity, getRoomId(), IJoinMeeting.FromType.BANNER, getCreatorName());
    }
}
