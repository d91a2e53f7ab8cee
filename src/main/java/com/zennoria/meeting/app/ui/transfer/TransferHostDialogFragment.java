/*
 * Shows a bottom sheet where the host picks another meeting user to take over the host role. The
 * user list is filled from the view model's update events into a list shared with
 * TransferHostAdapter; the OK button is shown only while the adapter reports a selection. OK
 * either transfers the host role at once or requests a confirmation, depending on the
 * directTransfer argument. The sheet closes itself when the host-state data turns false, and its
 * registration with the view model's host action under TAG spans from onViewCreated to
 * onDestroyView.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.lifecycle.observer.ObserverAdapter;
import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.UpdateUser;

import java.util.ArrayList;
import java.util.List;

public class TransferHostDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "TransferHostDialogFragment";
    private MeetingViewModel viewModel;

    public static TransferHostDialogFragment newInstance(boolean directTransfer) {
        final TransferHostDialogFragment fragment = new TransferHostDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("directTransfer", directTransfer);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.LayoutResources.meeting_dialog_transfer_host, container, false);
        // Once laid out, clear the sheet background and show the whole content at once.
        view.post(new Runnable() {
            @Override
            public void run() {
                final View parent = (View) view.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
                // Measured height is only known after layout, which is why this runs in a posted
                // Runnable rather than directly in onCreateView.
                behavior.setPeekHeight(view.getMeasuredHeight());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with register(TAG) in onViewCreated, using the same key.
        viewModel.getHostAction().unregister(TAG);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView okButton = (TextView) view.findViewById(AppResources.IdResources.meeting_dialog_transfer_host_ok);
        final RecyclerView rv = (RecyclerView) view.findViewById(AppResources.IdResources.meeting_dialog_transfer_rv);
        // The adapter renders this same list, so adapter positions index it directly in the OK
        // handler.
        final List<MeetingUserStatusModel> userList = new ArrayList<>();
        final TransferHostAdapter adapter = new TransferHostAdapter(getActivity(), userList);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(AppResources.DimenResources.meeting_dp_54, AppResources.DimenResources.meeting_dp_0).colorResId(AppResources.ColorResources.meeting_normal_divider).sizeResId(AppResources.DimenResources.meeting_dp_divider).build());
        rv.setAdapter(adapter);
        adapter.setSelectionListener(new TransferHostAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean selected) {
                // The OK button's visibility changes only through this listener, so its starting
                // state comes from the layout.
                okButton.setVisibility(selected ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });
        viewModel = MeetingViewModel.get(getActivity());
        // Observed with the fragment itself as owner, not its view lifecycle owner.
        viewModel.getMeetingData().getUpdateEvent().observe(this, new Observer<UpdateUser>() {
            @Override
            public void onChanged(@Nullable UpdateUser list) {
                addUsers(list);
            }

            public void addUsers(UpdateUser user) {
                // Each event's users are appended to the existing list rather than replacing it,
                // then the whole adapter is refreshed.
                userList.addAll(user.getUsers());
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getMeetingData().getHostStateData().observeChanges(this, new ObserverAdapter<Boolean>() {
            @Override
            protected void onNonNullChanged(@NonNull Boolean start) {
                onHostChanged(start);
            }

            protected void onHostChanged(@NonNull Boolean isHost) {
                // Only a change to false closes the sheet; dismissAllowingStateLoss lets it close
                // even after state has been saved.
                if (!isHost) {
                    dismissAllowingStateLoss();
                }
            }
        });

        viewModel.getHostAction().register(TAG);
        ViewUtils.setClick(view, AppResources.IdResources.meeting_dialog_transfer_host_ok, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                final int selectedPosition = adapter.getSelectedPosition();
                // -1 means nothing is selected, so OK does nothing.
                if (selectedPosition != -1) {
                    String userId = userList.get(selectedPosition).getUserId();
                    // directTransfer true sends the user id straight to transferHost; false goes
                    // through confirmTransferHost, which also gets the person's name.
                    if (getArguments().getBoolean("directTransfer")) {
                        viewModel.getHostAction().transferHost(userId);
                    } else {
                        viewModel.getHostAction().confirmTransferHost(userId, userList.get(selectedPosition).getPersonName());
                    }
                }
            }
        });
        ViewUtils.setClick(view, AppResources.IdResources.meeting_dialog_transfer_host_cancel, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                // Cancel only closes the sheet; the host-action unregister then happens in
                // onDestroyView.
                dismissAllowingStateLoss();
            }
        });
    }
}
