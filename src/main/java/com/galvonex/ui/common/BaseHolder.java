package com.galvonex.ui.common;

import android.util.TypedValue;
import android.view.View;

import com.renhe.yzj.R;
import com.melvenix.android.ui.view.BadgeView;

/**
 * Badges over avatars in lists: a person who has not activated the account, or a text such as a removed robot.
 */
public class BaseHolder {

    public static void showInactiveBadge(BadgeView badgeView, boolean show, int avatarSize) {
        showTextBadge(badgeView, show, R.string.contact_inactive_badge, avatarSize);
    }

    /**
     * The text is sized to a fifth of the avatar it sits on.
     */
    public static void showTextBadge(BadgeView badgeView, boolean show, int textRes, int avatarSize) {
        if (!show) {
            badgeView.hide();
            return;
        }
        badgeView.setText(textRes);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, avatarSize / 5f);
        badgeView.setBadgePosition(4);
        badgeView.setVisibility(View.VISIBLE);
    }
}
