/*
 * Banner for several meetings at once. Its text formats the number of held items into a string
 * resource, and joining opens the meeting list with those items.
 */
package com.galvonex.meeting.common.banner;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;

import java.util.List;

public class MultiMeetingBanner extends MeetingBanner {

    private List<AbsMeetingItem> meetings;

    public MultiMeetingBanner(List<AbsMeetingItem> meetings) {
        this.meetings = meetings;
    }

    public List<AbsMeetingItem> getMeetings() {
        return meetings;
    }

    @Override
    public String getContent() {
        // For example, three items put 3 into meeting_banner_content_multi; the list must not be
        // null.
        return CollectionUtils2.formatString(R.string.meeting_banner_content_multi, meetings.size());
    }

    @Override
    public int getIcon() {
        return R.drawable.vector_drawable_meeting_multi_message_tip;
    }

    @Override
    public void join(FragmentActivity activity) {
        // Hands over the same list this banner holds; no copy is made here.
        MeetingListActivity.start(activity, meetings);
    }
}
