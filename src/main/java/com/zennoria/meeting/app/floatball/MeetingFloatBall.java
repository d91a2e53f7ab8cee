/*
 * Shows a floating meeting ball while the meeting room is running and keeps its camera, mike and
 * timer views in step with the room. show builds the window and controller, seeds the views from
 * the room's current state, then registers a MeetingCallback, and dismiss undoes all of this. When
 * the host kicks the user, the room is destroyed, or a rejoin fails, the callback destroys the
 * room state with the leave request skipped and dismisses the ball.
 */
package com.zennoria.meeting.app.floatball;

import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.common.ui.floatwindow.FloatBall;
import com.galvonex.common.ui.floatwindow.FloatWindow;
import com.galvonex.config.AppConfig;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class MeetingFloatBall {

    private static final String TAG = "b";

    private static MeetingFloatBall instance;
    /**
     * This is true only between a completed show and the next dismiss, so a repeated dismiss does
     * nothing.
     */
    private boolean showing;
    private FloatWindow floatWindow;
    private FloatBallController floatBall;
    private MeetingEventListener meetingListener;

    private ImageView cameraIcon;
    private ImageView micIcon;
    private TextView timeView;

    /**
     * The view fields are null-checked because they stay null until the first show assigns them.
     */
    private class MeetingCallback extends MeetingEventListener.MeetingEventAdapter {

        @Override
        public void muteCamera(boolean mute, String switchAccount) {
            super.muteCamera(mute, switchAccount);
            if (cameraIcon != null) {
                cameraIcon.setImageResource(mute ? AppResources.DrawableResources.meeting_suspended_camera_off
                        : AppResources.DrawableResources.meeting_suspended_camera_on);
            }
        }

        @Override
        public void muteMike(boolean mute, String switchAccount, boolean nameNotice) {
            super.muteMike(mute, switchAccount, nameNotice);
            if (micIcon != null) {
                micIcon.setImageResource(mute ? AppResources.DrawableResources.meeting_suspended_mike_off
                        : AppResources.DrawableResources.meeting_suspended_mike_on);
            }
        }

        @Override
        public void recordTime(String formatTime) {
            super.recordTime(formatTime);
            if (timeView != null) {
                timeView.setText(formatTime);
            }
        }

        @Override
        public void kickByHost(String exceptionMessage) {
            super.kickByHost(exceptionMessage);
            // The leave request is marked as skipped before the room state is destroyed; dismiss
            // then removes this very callback from the room's listeners.
            MeetingRoomState.getInstance().setSkipLeaveRequest(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }

        @Override
        public void destroy() {
            super.destroy();
            MeetingRoomState.getInstance().setSkipLeaveRequest(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }

        @Override
        public void onReJoinFail(NetworkException e) {
            super.onReJoinFail(e);
            MeetingRoomState.getInstance().setSkipLeaveRequest(true).destroy();
            MeetingFloatBall.getInstance().dismiss();
        }
    }

    public static MeetingFloatBall getInstance() {
        // The instance is created lazily and then reused, so the callback's dismiss reaches the
        // same object that showed the ball.
        if (instance == null) {
            instance = new MeetingFloatBall();
        }
        return instance;
    }

    public void dismiss() {
        if (showing) {
            // Frees the window and the controller, then detaches the room listener so events stop
            // updating the old views.
            floatWindow.destroy();
            floatBall.release();
            MeetingRoomState.getInstance().removeListener(meetingListener);
            showing = false;
        }
    }

    public void show() {
        // A second call to show replaces the ball instead of adding another window and listener.
        if (showing) {
            dismiss();
        }
        // When the room is not running nothing is built, and showing stays false.
        if (!MeetingRoomState.getInstance().isRunning()) {
            return;
        }
        this.floatWindow = new FloatWindow.Builder(AppConfig.getApplication(), AppResources.LayoutResources.meeting_float_ball).build();
        this.floatBall = new FloatBallController(floatWindow);
        floatBall.setClickListener(new FloatBall.ClickListener() {

            @Override
            public void onClick() {
                // The meeting screen opens only when the app is in the foreground or allowed to
                // open it; otherwise a toast is shown instead.
                if (ForegroundChecker.isForegroundOrAllowed()) {
                    MeetingActivity.start(AppConfig.getApplication());
                } else {
                    ToastUtils.showToast(AppConfig.getApplication(), AppResources.StringResources.meeting_permission_background_open);
                }
            }

        }).setup();

        floatWindow.show();

        cameraIcon = floatWindow.getView().findViewById(AppResources.IdResources.meeting_float_ball_iv_camera);
        micIcon = floatWindow.getView().findViewById(AppResources.IdResources.meeting_float_ball_iv_mike);
        timeView = floatWindow.getView().findViewById(AppResources.IdResources.meeting_float_ball_tv_time);

        // The icons and time are seeded from the current media state, so they are correct before
        // any event arrives.
        cameraIcon.setImageResource(MeetingRoomState.getInstance().getMediaHelper().isCameraOn() ? AppResources.DrawableResources.meeting_suspended_camera_on
                                                        : AppResources.DrawableResources.meeting_suspended_camera_off);
        micIcon.setImageResource(MeetingRoomState.getInstance().getMediaHelper().isMicOn() ? AppResources.DrawableResources.meeting_suspended_mike_on
                : AppResources.DrawableResources.meeting_suspended_mike_off);
        timeView.setText(MeetingRoomState.getInstance().getElapsedTime());

        // The listener is kept so dismiss can remove this exact instance; showing is set last,
        // once everything it guards exists.
        meetingListener = new MeetingCallback();
        MeetingRoomState.getInstance().addListener(meetingListener);
        showing = true;
    }

}
