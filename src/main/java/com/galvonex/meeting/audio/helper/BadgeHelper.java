/*
 * Chooses the status badge for a person's avatar. The signed-in user gets none, named people who
 * are not active get a leave badge, and named people who have not opened the app get an
 * unactivated badge; everyone else gets none. Both setters either hide the badge or set its text
 * and size it to a square of the mid avatar dimension.
 */
package com.galvonex.meeting.audio.helper;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.R;

public class BadgeHelper {
    public static void updateBadge(BadgeView badgeView, PersonDetail personDetail) {
        if (badgeView == null) {
            return;
        }
        if (personDetail == null) {
            return;
        }
        // A null id skips the self check and falls through to the status rules.
        if (personDetail.id != null && personDetail.id.equals(Me.get().id)) {
            badgeView.hide();
            return;
        }
        badgeView.hide();
        //对于外部联系人，如果status==0, 则变成status =1
        if (personDetail.status == 0 && personDetail.isExtPerson()) {
            // The change is written into the passed object, so callers see the promoted status
            // afterwards.
            personDetail.status = 1;
        }
        if (!personDetail.isAcitived() && !StringUtils2.isEmpty(personDetail.name)) {
            setLeaveBadge(badgeView, true);
        } else if (!personDetail.hasOpened() && !StringUtils2.isEmpty(personDetail.name)) {
            // Passing false is what shows the unactivated text; passing true hides the badge.
            setUnactivatedBadge(badgeView, false);
        } else {
            badgeView.hide();
        }
    }


    public static void setUnactivatedBadge(BadgeView badgeView, boolean isUnactivated) {
        if (badgeView == null) {
            return;
        }
        if (isUnactivated) {
            badgeView.hide();
        } else {
            badgeView.setText(R.string.user_status_unactived);
            int view_width = (int) badgeView.getContext().getResources().getDimension(R.dimen.agroa_mid_avatar_size);
            int view_height = (int) badgeView.getContext().getResources().getDimension(R.dimen.agroa_mid_avatar_size);
            badgeView.setTargetSize(view_width, view_height);
        }
    }


    public static void setLeaveBadge(BadgeView badgeView, boolean isShowLeave) {
        if (badgeView == null) {
            return;
        }
        if (!isShowLeave) {
            badgeView.hide();
        } else {
            badgeView.setText(R.string.user_is_leave);
            int view_width = (int) badgeView.getContext().getResources().getDimension(R.dimen.agroa_mid_avatar_size);
            int view_height = (int) badgeView.getContext().getResources().getDimension(R.dimen.agroa_mid_avatar_size);
            badgeView.setTargetSize(view_width, view_height);
        }
    }
}
