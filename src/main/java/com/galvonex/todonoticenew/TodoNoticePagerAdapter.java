package com.galvonex.todonoticenew;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TodoNoticePagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<TodoNoticeFragment> mFragments;

    TodoNoticePagerAdapter(FragmentManager fm, ArrayList<TodoNoticeFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        mFragments = new ArrayList<>();
        // The list is copied, so later changes to the caller's list do not change the page count.
        mFragments.addAll(fragments);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public TodoNoticeFragment getFragment(int index) {
        return mFragments.get(index);
    }
}
