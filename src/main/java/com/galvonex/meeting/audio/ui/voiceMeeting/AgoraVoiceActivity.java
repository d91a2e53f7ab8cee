package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.flow.AbsFlowActivity;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.room.BaseMeetingRoom;
import com.galvonex.meeting.common.room.MeetingRoom;

/**
 * The voice meeting screen (extra "xcallgroup": the XVoiceGroup). The presenter runs the meeting; while
 * the screen is up the meeting is the scheduler's current room.
 */
public class AgoraVoiceActivity extends AbsFlowActivity {

    private AgoraVoiceMeetingPresenter presenter;

    public static void start(Context context, XVoiceGroup group) {
        Intent intent = new Intent(context, AgoraVoiceActivity.class);
        intent.putExtra("xcallgroup", group);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agora_voice_meeting);
        final XVoiceGroup group = (XVoiceGroup) getIntent().getSerializableExtra("xcallgroup");
        if (group == null) {
            finish();
            return;
        }
        MeetingScheduler.getInstance().setCurrentRoom(new BaseMeetingRoom(group.channelId) {
            @Override
            public void backToRoom(Activity activity) {
                start(activity, group);
            }

            @Override
            public void quit(MeetingRoom.FinishCallback callback) {
                super.quit(callback);
                AgoraManager.getInstance().quitMeeting();
                callback.onFinish();
            }
        });
        presenter = new AgoraVoiceMeetingPresenter(this);
        presenter.startMeeting();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    public void onFlowStop() {
        presenter.onFlowStop();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroy();
    }
}
