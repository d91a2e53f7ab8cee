/*
 * Bottom-sheet dialog that hosts the attendee pager and its tab strip. The child pages push counts
 * into the tab titles through updateJoinedCount and updateUncommittedCount. It closes from its
 * close button or when the view model's attendee-dialog visibility turns false. When its view is
 * destroyed it cancels controller work registered under TAG, the same tag the child pages use when
 * they load users.
 */
package com.zennoria.meeting.app.ui.member;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;
import biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;

public class MeetingAttendeeDialogFragment extends ViewPagerBottomSheetDialogFragment {

    public static final String TAG = "MeetingAttendeeDialogFragment";

    private ViewPagerBottomSheetBehavior bottomSheetBehavior;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private final String launchTime = String.valueOf(System.currentTimeMillis());

    private MeetingViewModel viewModel;

    public MeetingAttendeeDialogFragment() {
    }

    public static MeetingAttendeeDialogFragment newInstance() {
        Bundle args = new Bundle();
        MeetingAttendeeDialogFragment fragment = new MeetingAttendeeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_dialog_attendee, container, false);
        // Posted so it runs once the view is attached and measured; the parent is the sheet
        // container. Setting the peek height to the full measured height makes the collapsed sheet
        // show all the content. setupViewPager lets the sheet follow the current page's scrolling
        // list, and viewPager is already assigned by onViewCreated before this runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
                bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(parent);
                bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
                BottomSheetUtils.setupViewPager(viewPager);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the child pages' loads tagged with TAG before the view goes away. It relies on
        // onViewCreated having set viewModel.
        viewModel.getMeetingController().cancelDisposables(TAG);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.meeting_dialog_member_vp);
        viewPager.setAdapter(new AttendeePagerAdapter(getChildFragmentManager()));

        tabLayout = view.findViewById(R.id.meeting_dialog_member_tab);
        // With autoRefresh true, the tabs are rebuilt from the adapter's page titles whenever the
        // adapter reports a data set change.
        tabLayout.setupWithViewPager(viewPager, true);

        //初始化在线成员
        updateJoinedCount (1);
        //初始化未参入成员
        updateUncommittedCount (0);

        ViewUtils.setChildClickListener(view, R.id.meeting_dialog_member_close, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
        viewModel = MeetingViewModel.get(getActivity());
        // Observed with this dialog as owner; false dismisses it, true leaves it open.
        viewModel.getMeetingLiveData()
                 .getAttendeeDialogVisibleData()
                 .observeNonNull(this, new ObserverAdapter<Boolean>() {
                     @Override
                     protected void onNonNullChanged(@NonNull Boolean show) {
                         if (!show)
                             dismissAllowingStateLoss();
                     }
                 });
    }

    /**
     * Does nothing if the tab layout or the first tab does not exist yet. Otherwise a count of 3
     * becomes the joined title formatted with 3.
     */
    public void updateJoinedCount(int count) {
        if (tabLayout == null || tabLayout.getTabAt(0) == null)
            return;
        tabLayout.getTabAt(0).setText(CollectionUtils2.formatString(R.string.meeting_attendee_joined, count));
    }

    public void updateUncommittedCount(int count) {
        if (tabLayout == null || tabLayout.getTabAt(1) == null)
            return;
        tabLayout.getTabAt(1).setText(CollectionUtils2.formatString(R.string.meeting_attendee_uncommitted, count));
    }

}
