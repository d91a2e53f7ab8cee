package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.fragment.InviteExtfriendFragment;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Inviting people: the two title tabs swap the colleague and outside-friend invitations, whose
 * buttons hand the invitation to a messaging app; an outside-friends-only team sees only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInviteActivityTest {

    private static Fragment shown(CommonInviteActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsSwapTheInvitations() {
        CommonInviteActivity activity = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        assertTrue(shown(activity) instanceof InviteLocalContactFragment);

        titleBar.getInviteExtfriendBtn().performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof InviteExtfriendFragment);
        shown(activity).getView().performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Me.get().name));

        titleBar.getInviteColleagueBtn().performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        shown(activity).getView().performClick();
        assertEquals("smsto:", Shadows.shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void outsideFriendsOnlyShowsTheirInvitation() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default_logo", Context.MODE_PRIVATE).edit()
                .putBoolean("extFriendOnlyEnabled", true).commit();
        CommonInviteActivity activity = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        assertTrue(shown(activity) instanceof InviteExtfriendFragment);
        assertEquals(View.VISIBLE, titleBar.getTopTitleView().getVisibility());
        assertEquals(activity.getString(R.string.extraFriend), titleBar.getTopTitleView().getText().toString());
    }
}
