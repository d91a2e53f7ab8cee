package com.zennoria.meeting.app.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.ControlButton;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * Wires the meeting control buttons to the view model, and re-renders them from its LiveData for
 * as long as the owner's lifecycle is active.
 */
public class MeetingViewBinder {

    public static void bind(final MeetingViewModel viewModel, LifecycleOwner owner, final ControlButton share, final ControlButton mike, final ControlButton camera, final RectProgressView progress, View navCancel) {

        ViewUtils.setClickListener(mike.get(), new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onMikeClick();
            }
        });

        ViewUtils.setClickListener(navCancel, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onNavCancelClick();
            }
        });


        ViewUtils.setClickListener(share.get(), new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onShareClick();
            }
        });

        viewModel.getControlLiveData()
                .getMikeLinked()
                .observe(owner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean volumeLinked) {
                        mike.setFunctionActivated(volumeLinked);
                    }
                });


        viewModel.getControlLiveData()
                .getCameraLinked()
                .observe(owner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean videoLinked) {
                        camera.setFunctionActivated(videoLinked);
                        // The progress view is shown only while the camera is linked.
                        progress.setVisibility(videoLinked ? View.VISIBLE : View.GONE);
                    }
                });

        viewModel.getControlLiveData()
                .getShareState()
                .observe(owner, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer shareState) {
                        // 0: share unavailable, 1: share active
                        if (shareState == 0) {
                            share.setFunctionDisable();
                        } else {
                            share.setFunctionActivated(shareState == 1);
                        }
                    }
                });

        viewModel
                .getControlLiveData()
                .getProgress()
                .observe(owner, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer deg) {
                        // The value is passed unconverted as a degree value, matching the deg
                        // parameter name.
                        progress.setProgress(deg);
                    }
                });
    }
}
