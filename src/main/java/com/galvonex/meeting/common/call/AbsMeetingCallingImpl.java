/*
 * Supplies the caller-screen data for an incoming meeting call. Avatar and name come from a stored
 * person record, the colors are fixed resources, and the title is built from a unit string that
 * the subclass provides. Subclasses also choose the join handler, and join always routes through
 * it with the stored room id and caller name, marked as coming from the calling screen.
 */
package com.galvonex.meeting.common.call;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class AbsMeetingCallingImpl implements IMeetingCalling {

    private PersonDetail personDetail;
    private String yzjRoomId;

    public AbsMeetingCallingImpl(PersonDetail personDetail,
                                 String yzjRoomId) {
        this.personDetail = personDetail;
        this.yzjRoomId = yzjRoomId;
    }

    @Override
    public String getAvatar() {
        // A null person and a null photo URL both give an empty string, so callers never receive
        // null here.
        if (personDetail != null && personDetail.photoUrl != null) {
            return personDetail.photoUrl;
        } else {
            return "";
        }
    }

    @Override
    public int getControlTextColor() {
        return R.color.fc6;
    }

    @Override
    public int getForeBackground() {
        return R.color.fc24_70;
    }

    protected abstract IJoinMeeting getJoinMeeting();

    @Override
    public String getName() {
        // Uses the same empty-string fallback as getAvatar, so join may pass an empty name when no
        // person is stored.
        if (personDetail != null && personDetail.name != null) {
            return personDetail.name;
        } else {
            return "";
        }
    }

    @Override
    public int getNameColor() {
        return R.color.fc6;
    }

    @Override
    public String getTitle() {
        // Resolves the subclass unit resource to text and fills it into the "from" format string.
        return CollectionUtils2
                .getFormattedString(R.string.meeting_calling_format_from,
                        CollectionUtils2.getString(getUnitRes()));
    }

    @Override
    public int getTitleColor() {
        return R.color.fc25;
    }

    @StringRes
    protected abstract int getUnitRes();

    @Override
    public String getYzjRoomId() {
        return yzjRoomId;
    }

    @Override
    public final void join(FragmentActivity activity) {
        getJoinMeeting().join(activity, getYzjRoomId(),
                IJoinMeeting.FromType.CALLING, getName());
    }
}
