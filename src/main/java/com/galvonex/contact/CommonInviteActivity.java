/*
 * Hosts one of two invite screens in a single fragment container: inviting local contacts
 * (colleagues) or inviting external friends. initTitleBar wires two title-bar buttons. Each button
 * restyles both buttons as selected or unselected and replaces the container with a fresh fragment
 * of its kind. On create, initFragment picks the starting fragment from two ext-friend-only
 * settings. In the usual case it shows the two-button switcher with the colleague fragment;
 * otherwise it shows a plain title with the external-friend fragment.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.util.MessageActions;
import com.renhe.yzj.R;
import com.galvonex.ui.fragment.InviteExtfriendFragment;

/**
 * 合并邀请同事和邀请外部好友
 */

public class CommonInviteActivity extends SwipeBackActivity {

    /**
     * Holds only the most recent transaction; each switch starts a new one and overwrites it.
     */
    FragmentTransaction fragmentTransaction;
    private InviteLocalContactFragment inviteLocalContactFragment;
    private InviteExtfriendFragment inviteExtfriendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commoninvite_main);
        initActionBar(CommonInviteActivity.this);
        initFragment();

    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // True only when neither ext-friend-only setting is on. In that case the colleague screen
        // opens with the switcher visible; otherwise the switcher is hidden and only external
        // friends are offered.
        boolean ishideExtfiend = !MessageActions.isExtFriendOnly() && !DefaultLogo.isExtFriendOnlyEnabled();
        if (ishideExtfiend) {
            titleBar.getTopTitleView().setVisibility(View.GONE);
            titleBar.setCommmonInviteTitleVisible(View.VISIBLE);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace() removes whatever fragment is in the container. Because a new instance is
            // created here and on every button tap, switching back does not keep the earlier
            // fragment's state.
            inviteLocalContactFragment = new InviteLocalContactFragment();
            fragmentTransaction.replace(R.id.fragment_container, inviteLocalContactFragment);
            // commitAllowingStateLoss commits even after the activity state has been saved; the
            // cost is that the change can be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            titleBar.getTopTitleView().setVisibility(View.VISIBLE);
            titleBar.setCommmonInviteTitleVisible(View.GONE);
            titleBar.setTopTitle(getResources().getString(R.string.extraFriend));
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            inviteExtfriendFragment = new InviteExtfriendFragment();
            fragmentTransaction.replace(R.id.fragment_container, inviteExtfriendFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // By default the plain title is hidden and the switcher shown; initFragment reverses this
        // when ext-friend-only mode applies.
        titleBar.getTopTitleView().setVisibility(View.GONE);
        titleBar.setCommmonInviteTitleVisible(View.VISIBLE);
        //邀请同事
        titleBar.getInviteColleagueBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped button gets the selected background and the fc6 text color, and the
                // other gets a transparent background and fc1. The external-friend listener below
                // mirrors this with a right-hand selected drawable.
                titleBar.getInviteColleagueBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected);
                titleBar.getInviteExtfriendBtn().setBackgroundResource(R.color.transparent);
                titleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(R.color.fc6));
                titleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(R.color.fc1));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                inviteLocalContactFragment = new InviteLocalContactFragment();
                fragmentTransaction.replace(R.id.fragment_container, inviteLocalContactFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        //邀请外部好友
        titleBar.getInviteExtfriendBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleBar.getInviteColleagueBtn().setBackgroundResource(R.color.transparent);
                titleBar.getInviteExtfriendBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected_right);
                titleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(R.color.fc1));
                titleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(R.color.fc6));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                inviteExtfriendFragment = new InviteExtfriendFragment();
                fragmentTransaction.replace(R.id.fragment_container, inviteExtfriendFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
