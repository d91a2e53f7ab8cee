package com.zennoria.meeting.app.ui.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingUserManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * The host's actions on one attendee of the online list: mute or unmute the mike, make host,
 * remove from the meeting.
 */
public class AttendeeActionDialogFragment extends DialogFragment {
    public static final String TAG = "AttendeeActionDialogFragment";
    private static final String ARG_ATTENDEE = "attendee";

    public static AttendeeActionDialogFragment newInstance(MeetingUserStatusModel attendee) {
        AttendeeActionDialogFragment fragment = new AttendeeActionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ATTENDEE, attendee);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MeetingUserStatusModel attendee = (MeetingUserStatusModel) getArguments().getSerializable(ARG_ATTENDEE);
        final MeetingViewModel viewModel = MeetingViewModel.get(getActivity());
        String[] items = {
                getString(attendee.isHadAudio() ? R.string.meeting_action_mute : R.string.meeting_action_unmute),
                getString(R.string.meeting_action_transfer_host),
                getString(R.string.meeting_action_kick)
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(attendee.getPersonName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingUserManager users = viewModel.getMeetingController();
                        if (which == 0) {
                            if (attendee.isHadAudio()) {
                                users.muteUser(attendee.getUserId());
                            } else {
                                users.unmuteUser(attendee.getUserId());
                            }
                        } else if (which == 1) {
                            viewModel.getHostAction().confirmTransferHost(attendee.getUserId(), attendee.getPersonName());
                        } else {
                            users.kickUser(attendee.getUserId(), attendee.getPersonName());
                        }
                    }
                })
                .create();
    }
}
