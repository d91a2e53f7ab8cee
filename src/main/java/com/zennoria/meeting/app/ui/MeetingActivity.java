package com.zennoria.meeting.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingJoinHelper;
import com.zennoria.meeting.app.helper.MeetingRoleController;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment;
import com.zennoria.meeting.sdk.basis.MeetingSdkOptions;
import com.zennoria.meeting.sdk.basis.MeetingSdkParams;

/**
 * The new video meeting's screen (extras "model": the pre-established or pre-joined MeetingCtoModel,
 * "create": whether the user creates it). It enters the room through the SDK and the room state, and
 * shows the local video, the running time, mike and camera toggles, the attendee list, file share
 * (and a shared file or screen over the video), minimise and hang up.
 */
public class MeetingActivity extends FragmentActivity implements View.OnClickListener {

    private static final String EXTRA_MODEL = "model";
    private static final String EXTRA_CREATE = "create";

    private MeetingJoinHelper joinHelper;
    private TextView timeView;
    private TextView mikeView;
    private TextView cameraView;

    private final MeetingEventListener roomListener = new MeetingEventListener.MeetingEventAdapter() {
        @Override
        public void recordTime(String mediaTime) {
            timeView.setText(mediaTime);
        }

        @Override
        public void kickByHost(String reason) {
            ToastUtils.showToast(MeetingActivity.this, reason);
            finish();
        }

        @Override
        public void destroy() {
            finish();
        }

        @Override
        public void muteMike(boolean muteSelf, String userName, boolean isHost) {
            mikeView.setSelected(false);
        }

        @Override
        public void muteCamera(boolean muteSelf, String userName) {
            cameraView.setSelected(false);
        }
    };

    private final MeetingRoleController.RoleCallback roleCallback = new MeetingRoleController.RoleCallback() {
        @Override
        public void onCameraToggled(boolean enable) {
            cameraView.setSelected(enable);
        }

        @Override
        public void onMicToggled(boolean enable) {
            mikeView.setSelected(enable);
        }

        @Override
        public void onStateChanged(boolean camera, boolean mike) {
            cameraView.setSelected(camera);
            mikeView.setSelected(mike);
        }

        @Override
        public void onError(int errorCode) {
            ToastUtils.showToast(MeetingActivity.this, AppResources.StringResources.meeting_device_error);
        }
    };

    public static void start(FragmentActivity activity, boolean create, MeetingCtoModel model) {
        Intent intent = new Intent(activity, MeetingActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_CREATE, create);
        activity.startActivity(intent);
    }

    /**
     * Back to the running meeting, from outside any screen.
     */
    public static void start(Application application) {
        application.startActivity(createIntent(application));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    public static void bringToFront(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.meeting_activity);
        timeView = (TextView) findViewById(AppResources.IdResources.meeting_act_time_tv);
        mikeView = (TextView) findViewById(AppResources.IdResources.meeting_act_mike_tv);
        cameraView = (TextView) findViewById(AppResources.IdResources.meeting_act_camera_tv);
        mikeView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        findViewById(AppResources.IdResources.meeting_act_minimize_iv).setOnClickListener(this);
        findViewById(AppResources.IdResources.meeting_act_hangup_iv).setOnClickListener(this);
        findViewById(AppResources.IdResources.meeting_act_members_tv).setOnClickListener(this);
        findViewById(AppResources.IdResources.meeting_act_share_tv).setOnClickListener(this);
        MeetingFloatBall.getInstance().dismiss();

        MeetingCtoModel model = (MeetingCtoModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (model != null && !MeetingRoomState.getInstance().isRunning()) {
            enter(model, getIntent().getBooleanExtra(EXTRA_CREATE, false));
        } else if (!MeetingRoomState.getInstance().isRunning()) {
            finish();
            return;
        }
        MeetingRoomState.getInstance().addListener(roomListener);
        ((TextView) findViewById(AppResources.IdResources.meeting_act_title_tv))
                .setText(MeetingRoomState.getInstance().getRoomId());
        showLocalVideo();
        MeetingViewModel.get(this).getMeetingLiveData().toastMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                ToastUtils.showToast(MeetingActivity.this, message);
            }
        });
        MeetingViewModel.get(this).getMeetingData().getShareTargetEvent().observe(this, new Observer<MeetingViewModel2.ShareTarget>() {
            @Override
            public void onChanged(@Nullable MeetingViewModel2.ShareTarget target) {
                showShareTarget(target);
            }
        });
    }

    /**
     * A shared file or screen covers the video; an empty target takes the share view away.
     */
    private void showShareTarget(MeetingViewModel2.ShareTarget target) {
        android.support.v4.app.Fragment current = getSupportFragmentManager()
                .findFragmentById(AppResources.IdResources.meeting_act_share_container);
        if (target == null || target.isEmpty()) {
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
            }
            return;
        }
        android.support.v4.app.Fragment fragment = target.isFile()
                ? ShareFileFragment.newInstance(target.getShareFile(), target.getIndex(), false)
                : ShareScreenFragment.newInstance(target.getShareScreen(), MeetingRoomState.getInstance().isHost());
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdResources.meeting_act_share_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MeetingViewModel.get(this).getShareHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs in to the SDK, creates or joins the room there, then starts the room's heartbeat.
     */
    private void enter(MeetingCtoModel model, boolean create) {
        MeetingRoomState.getInstance().joinMeeting(model);
        MeetingCtoModel.Sdk sdk = model.getSdk();
        joinHelper = new MeetingJoinHelper();
        joinHelper.start(model.getRoomId(), create, MeetingController.getInstance().getProvider(),
                new MeetingSdkParams(sdk.getProviderRoomId(), model.getUserInfo().getUid(), sdk.getToken()),
                new MeetingSdkOptions(640, 480, 15, 0),
                new MeetingJoinHelper.JoinCallback() {
                    @Override
                    public void onJoinResult(boolean isMaster) {
                        MeetingRoomState.getInstance().start();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtils.showToast(MeetingActivity.this, message);
                        MeetingRoomState.getInstance().destroy();
                        finish();
                    }
                });
    }

    private void showLocalVideo() {
        ViewGroup container = (ViewGroup) findViewById(AppResources.IdResources.meeting_act_video_container);
        SurfaceView view = MeetingController.getInstance().createView(this);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MeetingController.getInstance().getProvider().setupRemoteView(view,
                MeetingRoomState.getInstance().getMeetingInfo().getUserInfo().getUid(), 1, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        MeetingRoleController role = MeetingRoomState.getInstance().getMediaHelper();
        if (id == AppResources.IdResources.meeting_act_mike_tv) {
            role.toggleMic(roleCallback);
        } else if (id == AppResources.IdResources.meeting_act_camera_tv) {
            role.toggleCamera(roleCallback);
        } else if (id == AppResources.IdResources.meeting_act_minimize_iv) {
            MeetingFloatBall.getInstance().show();
            moveTaskToBack(true);
        } else if (id == AppResources.IdResources.meeting_act_members_tv) {
            MeetingAttendeeDialogFragment.newInstance().show(getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
        } else if (id == AppResources.IdResources.meeting_act_share_tv) {
            MeetingViewModel.get(this).getShareHelper().onShareClick(this);
        } else if (id == AppResources.IdResources.meeting_act_hangup_iv) {
            MeetingRoomState.getInstance().destroy();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        MeetingRoomState.getInstance().removeListener(roomListener);
        if (joinHelper != null) {
            joinHelper.release();
        }
        super.onDestroy();
    }
}
