/*
 * Shows a shared screen inside a fragment and hands the real work to ShareScreenPresenter. The
 * static factory puts the screen model and a host-mode flag into the arguments. onViewCreated
 * builds the presenter from those arguments, the activity's MeetingViewModel, the view lifecycle
 * owner and the current orientation, then calls setupViews. onDestroyView releases the presenter
 * before the view goes away.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

public class ShareScreenFragment extends Fragment {
    private ShareScreenPresenter presenter;

    /**
     * The model and host-mode flag go into the arguments, so a recreated fragment has them.
     */
    public static ShareScreenFragment newInstance(ShareScreenModel screenModel, boolean isHostMode) {
        ShareScreenFragment fragment = new ShareScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable("screenModel", screenModel);
        args.putBoolean("isHostMode", isHostMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutResources.meeting_fra_share_screen, container, false);
    }

    @Override
    public void onDestroyView() {
        // presenter is only assigned in onViewCreated, so this depends on that having run first
        // for this view.
        presenter.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view lifecycle owner is passed so the presenter's observers end with this view
        // rather than with the fragment; the portrait flag is read once, from the configuration at
        // view creation.
        presenter = new ShareScreenPresenter(MeetingViewModel.get(getActivity()), getViewLifecycleOwner(), view,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                (ShareScreenModel) getArguments().getSerializable("screenModel"));
        presenter.setupViews();
    }
}
