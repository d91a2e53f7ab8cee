/*
 * Shows a shared file in a fragment. newInstance packs the file model, index and full-screen flag
 * into the argument bundle, onViewCreated reads them back to build a ShareFileLayout tied to the
 * view lifecycle and load its pages, and onDestroyView releases that layout.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * 用于分享文件的Fragment
 */
public class ShareFileFragment extends Fragment {
    /**
     * Set only in onViewCreated, so onDestroyView assumes the view was created.
     */
    private ShareFileLayout contentLayout;

    public static ShareFileFragment newInstance(
            ShareFileModel fileModel,
            int index,
            boolean fullScreen) {
        ShareFileFragment shareFileFragment = new ShareFileFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onViewCreated; arguments survive fragment
        // re-creation.
        args.putSerializable("fileModel", fileModel);
        args.putInt("index", index);
        args.putBoolean("fullScreen", fullScreen);
        shareFileFragment.setArguments(args);
        return shareFileFragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutResources.meeting_fra_share_file, container, false);
    }

    @Override
    public void onDestroyView() {
        // Released before the superclass tears the view down.
        contentLayout.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view lifecycle owner scopes the layout to the view, not the fragment.
        contentLayout = ShareFileLayout
                .create(MeetingViewModel.get(getActivity()), getViewLifecycleOwner(),
                        view, getArguments().getBoolean("fullScreen"),
                        (ShareFileModel) getArguments().getSerializable("fileModel"), getArguments().getInt("index"));
        contentLayout.initPages();
    }
}
