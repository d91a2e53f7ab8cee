/*
 * Shared base for the two attendee list pages. It inflates a common layout with a divided
 * RecyclerView, an action button and two invite buttons, and exposes the list and the action
 * button to subclasses. The host sees the action button and one invite button; everyone else sees
 * only the other invite button. Either button starts inviting through the shared MeetingViewModel
 * and closes the enclosing attendee dialog. Subclasses must call super.onViewCreated before
 * touching attendeeRecyclerView or actionButton, because both are assigned there.
 */
package com.zennoria.meeting.app.ui.member;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.ui.MeetingViewModel;

public abstract class AbsAttendeeFragment extends Fragment {

    protected RecyclerView attendeeRecyclerView;
    protected TextView actionButton;
    /**
     * Activity-scoped view model; it is null until onViewCreated assigns it.
     */
    MeetingViewModel viewModel;

    /**
     * Starts the invite flow first, then dismisses the parent sheet. If this page is not nested in
     * a MeetingAttendeeDialogFragment, the invite still starts and nothing is dismissed;
     * dismissAllowingStateLoss also works after state has been saved.
     */
    private void closeAttendeeDialog() {
        viewModel.startInvite();
        if (getParentFragment() != null && getParentFragment() instanceof MeetingAttendeeDialogFragment) {
            ((MeetingAttendeeDialogFragment) getParentFragment()).dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_fra_attendee, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = MeetingViewModel.get(getActivity());

        attendeeRecyclerView = view.findViewById(R.id.meeting_fra_attendee_rv);
        // Dividers get a left margin from the 66dp dimension and no right margin.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration
            .Builder(getActivity())
            .marginResId(R.dimen.meeting_dp_66, R.dimen.meeting_dp_0)
            .colorResId(R.color.meeting_normal_divider)
            .sizeResId(R.dimen.meeting_dp_divider)
            .build();
        attendeeRecyclerView.addItemDecoration(itemDecoration);

        actionButton = view.findViewById(R.id.meeting_fra_attendee_action);

        TextView tvInvite = view.findViewById(R.id.meeting_fra_attendee_invite);
        TextView tvCancelInvite = view.findViewById(R.id.meeting_fra_attendee_invite_single);

        // Host status is read once, when the view is created, so a host change while it exists
        // does not swap these buttons.
        if (MeetingRoomState.getInstance().isHost()) {
            actionButton.setVisibility(View.VISIBLE);
            tvInvite.setVisibility(View.VISIBLE);
            tvCancelInvite.setVisibility(View.GONE);
            ViewUtils.setClickListener(tvInvite, new ViewUtils.ClickListener() {
                @Override
                public void onClick() {
                    closeAttendeeDialog();
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
            tvInvite.setVisibility(View.GONE);
            tvCancelInvite.setVisibility(View.VISIBLE);

            ViewUtils.setClickListener(tvCancelInvite, new ViewUtils.ClickListener() {
                @Override
                public void onClick() {
                    closeAttendeeDialog();
                }
            });
        }
    }
}
