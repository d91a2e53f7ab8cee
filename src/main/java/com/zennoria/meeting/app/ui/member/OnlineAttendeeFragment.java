/*
 * Page of joined attendees. An OnlineAttendeeAdapter runs over the attendees field, which is
 * cleared each time the view is created. The list follows three view-lifecycle streams from the
 * view model: full or incremental user lists, per-user state changes, and kicked user ids. Each
 * change that adds or removes rows also pushes the list size to the dialog's joined tab. For
 * hosts, row actions open an action dialog for another attendee or a host transfer dialog. The
 * action button mutes everyone, and loading starts under the dialog's TAG.
 */
package com.zennoria.meeting.app.ui.member;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.UpdateUser;
import com.zennoria.meeting.app.ui.action.AttendeeActionDialogFragment;
import com.zennoria.meeting.app.ui.transfer.TransferHostDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineAttendeeFragment extends AbsAttendeeFragment {

    /**
     * This field outlives the view, so onViewCreated clears it before the new adapter is built.
     */
    private List<MeetingUserStatusModel> attendees = new ArrayList<>();

    public static OnlineAttendeeFragment newInstance() {
        Bundle args = new Bundle();
        OnlineAttendeeFragment fragment = new OnlineAttendeeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MeetingViewModel viewModel = MeetingViewModel.get(getActivity());

        // Without this, a recreated view would show the previous rows plus the newly loaded ones.
        attendees.clear();
        final OnlineAttendeeAdapter adapter = new OnlineAttendeeAdapter(getActivity(), attendees, viewModel.getShareHelper());
        attendeeRecyclerView.setAdapter(adapter);

        // Non-hosts get no listener, so their row buttons have no effect.
        if (MeetingRoomState.getInstance().isHost()) {
            adapter.setActionListener(new OnlineAttendeeAdapter.OnlineItemListener() {
                @Override
                public void onItemAction(int pos, MeetingUserStatusModel attendee) {
                    // Tapping your own row does nothing.
                    if (Me.get().isCurrentMe(attendee.getUserId())) {
                        return;
                    }
                    AttendeeActionDialogFragment
                        .newInstance(attendee)
                        .show(getFragmentManager(), AttendeeActionDialogFragment.TAG);
                }

                @Override
                public void onTransferHost() {
                    // With a total of 1 or fewer there is nobody to hand over to, so a toast is
                    // posted. For example, a total of 1 shows the toast and 2 opens the transfer
                    // dialog.
                    if (viewModel.getMeetingController().getUserTotal() <= 1) {
                        viewModel.getMeetingLiveData().toastMessage().setValue(CollectionUtils2.getString(R.string.meeting_toast_can_not_transfer));
                    } else {
                        TransferHostDialogFragment.newInstance(false).show(getFragmentManager(), TransferHostDialogFragment.TAG);
                    }
                }
            });
        }

        actionButton.setText(R.string.meeting_mute_all);
        ViewUtils.setClickListener(actionButton, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.getMeetingController().muteAll();
            }
        });

        viewModel.getMeetingLiveData()
                 .onlineUsers()
                 .observe(getViewLifecycleOwner(), new Observer<UpdateUser>() {
                     @Override
                     public void onChanged(@Nullable UpdateUser updateUser) {
                         // A reset event replaces the list; any other event appends to it. The tab
                         // count is attendees.size(), so 3 listed users show as 3.
                         if (updateUser.isReset())
                             attendees.clear();
                         attendees.addAll(updateUser.getUsers());
                         adapter.notifyDataSetChanged();

                         if (getParentFragment() instanceof MeetingAttendeeDialogFragment)
                             ((MeetingAttendeeDialogFragment) getParentFragment()).updateJoinedCount(attendees.size());
                     }
                 });

        viewModel.getMeetingLiveData()
                 .getOnlineAttendeeStateData()
                 .observe(getViewLifecycleOwner(), new ObserverAdapter<UpdateUser>() {
                     @Override
                     protected void onNonNullChanged(@NonNull UpdateUser updateUser) {
                         updateAttendees(updateUser);
                     }

                     protected void updateAttendees(@NonNull UpdateUser updateUser) {
                         for (MeetingUserStatusModel attendee : updateUser.getUsers()) {

                             // Users are matched by equality, and users not already listed are
                             // skipped; each match is rebound in full, with no payload.
                             int index = attendees.indexOf(attendee);
                             if (index >= 0 && index < attendees.size()) {
                                 attendees.set(index, attendee);
                                 adapter.notifyItemChanged(index);
                             }

                         }
                     }
                 });

        viewModel.getMeetingLiveData()
                 .kickedUserId()
                 .observe(getViewLifecycleOwner(), new ObserverAdapter<String>() {
                     @Override
                     protected void onNonNullChanged(@NonNull String updateUserId) {
                         removeAttendee(updateUserId);
                     }

                     protected void removeAttendee(@NonNull String updateUserId) {
                         // Removes only the first row with that id, then stops. Removing index 2
                         // of 5 leaves 4 rows and sets the tab to 4; an unknown id changes
                         // nothing.
                         for (int index = 0; index < attendees.size(); ++index) {
                             if (TextUtils.equals(updateUserId, attendees.get(index).getUserId())) {
                                 attendees.remove(index);
                                 adapter.notifyItemRemoved(index);

                                 if (getParentFragment() instanceof MeetingAttendeeDialogFragment)
                                     ((MeetingAttendeeDialogFragment) getParentFragment()).updateJoinedCount(attendees.size());
                                 return;
                             }
                         }
                     }
                 });

        // The dialog's onDestroyView cancels this load through the same tag.
        viewModel.getMeetingController().loadOnlineUsers(MeetingAttendeeDialogFragment.TAG);
    }

}
