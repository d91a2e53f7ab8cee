/*
 * Connects a meeting's control buttons to a MeetingViewModel: clicks on the camera, mic group and
 * speaker views call the matching view-model handlers, and observers on the control LiveData push
 * camera, mic, speaker and volume state back into the widgets. Observers are bound to the given
 * LifecycleOwner, so they deliver only while it is active and are dropped when it is destroyed.
 */
package com.zennoria.meeting.app.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.ControlButton;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

public class MeetingViewBinder {

    public static void bind(final MeetingViewModel viewModel, LifecycleOwner owner, final ControlButton speaker, final ControlButton camera, final ControlButton mike, final RectProgressView micVolume, View micGroup) {

        ViewUtils.setClickListener(camera.get(), new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onCameraClick();
            }
        });

        // The mic click is taken from micGroup, not the mike button, so a tap anywhere on that
        // view triggers it.
        ViewUtils.setClickListener(micGroup, new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onMikeClick();
            }
        });


        ViewUtils.setClickListener(speaker.get(), new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                viewModel.onSpeakerClick();
            }
        });

        viewModel.getControlLiveData()
                .getCameraOn()
                .observe(owner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean cameraOn) {
                        // Button state follows the view model's value rather than the click
                        // itself.
                        camera.setFunctionActivated(cameraOn);
                    }
                });


        viewModel.getControlLiveData()
                .getMicOn()
                .observe(owner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean micOn) {
                        mike.setFunctionActivated(micOn);
                        // The volume bar is shown only while the mike is on.
                        micVolume.setVisibility(micOn ? View.VISIBLE : View.GONE);
                    }
                });

        viewModel.getControlLiveData()
                .getSpeakerState()
                .observe(owner, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer speakerState) {
                        // 0: speaker unavailable, 1: on, 2: off
                        if (speakerState == 0) {
                            speaker.setFunctionDisable();
                        } else {
                            // State 1 lights the button; any other non-zero value shows it
                            // inactive.
                            speaker.setFunctionActivated(speakerState == 1);
                        }
                    }
                });

        viewModel
                .getControlLiveData()
                .getMicVolume()
                .observe(owner, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer deg) {
                        // The observed value becomes the bar's progress unchanged; no scaling
                        // happens here.
                        micVolume.setProgress(deg);
                    }
                });
    }
}
