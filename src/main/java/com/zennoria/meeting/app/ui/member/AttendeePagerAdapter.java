/*
 * Feeds the attendee dialog's ViewPager two fixed pages, joined attendees at position 0 and
 * uncommitted attendees at position 1, both created once in the constructor.
 */
package com.zennoria.meeting.app.ui.member;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvenix.android.util.CollectionUtils2;
import com.zennoria.meeting.app.R;

import java.util.ArrayList;
import java.util.List;

class AttendeePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    AttendeePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(OnlineAttendeeFragment.newInstance());
        fragments.add(OfflineAttendeeFragment.newInstance());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the uncommitted title; the dialog later overwrites both
        // titles with counts.
        int in= (position==0)? R.string.meeting_attendee_joined:R.string.meeting_attendee_uncommitted;
        return CollectionUtils2.getString(in);
    }

}
