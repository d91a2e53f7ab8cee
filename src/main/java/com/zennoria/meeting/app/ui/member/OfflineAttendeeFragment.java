/*
 * Page of attendees who have not joined. A local list backs an OfflineAttendeeAdapter; users from
 * the offline-user stream are appended to it, and the dialog's uncommitted tab gets the reported
 * total. State events replace matching entries in place and trigger a payload refresh of the
 * invite state only. Tapping a row invites that user through the invite helper, and the action
 * button calls reinvite. Loading starts last, tagged with the dialog's TAG so the dialog can
 * cancel it.
 */
package com.zennoria.meeting.app.ui.member;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.UpdateUser;

import java.util.ArrayList;
import java.util.List;

public class OfflineAttendeeFragment extends AbsAttendeeFragment {

    public static OfflineAttendeeFragment newInstance() {
        Bundle args = new Bundle();
        OfflineAttendeeFragment fragment = new OfflineAttendeeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MeetingViewModel viewModel = MeetingViewModel.get(getActivity());

        // The list is local to this view, so each new view starts empty.
        final List<MeetingUserStatusModel> attendeeList = new ArrayList<>();
        final OfflineAttendeeAdapter adapter = new OfflineAttendeeAdapter(getActivity(), attendeeList);
        adapter.setItemClickListener(new OfflineAttendeeAdapter.OfflineItemClickListener() {
            @Override
            public void onClick(MeetingUserStatusModel status) {
                viewModel.getInviteHelper().invite(status);
            }
        });
        attendeeRecyclerView.setAdapter(adapter);

        actionButton.setText(R.string.meeting_attendee_invite_all);
        ViewUtils.setClickListener(actionButton, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.getInviteHelper().reinvite();
            }
        });

        viewModel.getMeetingLiveData()
                 .offlineUsers()
                 .observe(this, new Observer<UpdateUser>() {
                     @Override
                     public void onChanged(@Nullable UpdateUser updateUser) {
                         // Users are appended without clearing. The tab shows
                         // updateUser.getTotal(), not the list size.
                         attendeeList.addAll(updateUser.getUsers());
                         adapter.notifyDataSetChanged();
                         if (getParentFragment() instanceof MeetingAttendeeDialogFragment)
                             ((MeetingAttendeeDialogFragment) getParentFragment()).updateUncommittedCount(updateUser.getTotal());
                     }
                 });

        //未参入成员相关事件
        viewModel.getMeetingLiveData()
                 .getOfflineAttendeeStateData()
                 .observe(this, new Observer<UpdateUser>() {
                     @Override
                     public void onChanged(@Nullable UpdateUser updateUser) {
                         // Only events flagged isAdd are applied. Each user is found by indexOf,
                         // so matching uses MeetingUserStatusModel equality, and users not already
                         // listed are skipped.
                         if (updateUser.isAdd()) {
                             for (MeetingUserStatusModel toUpData : updateUser.getUsers()) {
                                 Log.d("aaaaaa", "onChanged: " + toUpData.isInviting());
                                 int index = attendeeList.indexOf(toUpData);
                                 if (index >= 0) {
                                     attendeeList.set(index, toUpData);
                                     adapter.notifyItemChanged(index, "PAYLOAD_STATE");
                                 }
                             }
                         }
                     }
                 });

        // Tagged with the dialog's TAG so the dialog's onDestroyView cancels this load.
        viewModel.getMeetingController().loadOfflineUsers(MeetingAttendeeDialogFragment.TAG);
    }

}
