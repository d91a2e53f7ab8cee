package com.galvonex.meeting.video.busi.ing.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.meeting.av.helper.main.AvMainHelper;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.video.R;
import com.galvonex.meeting.video.busi.ing.VideoBusinessManager;
import com.galvonex.meeting.video.busi.ing.engine.VideoEngineManager;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.meeting.video.request.model.VideoHeartBeatCtoModel;
import com.galvonex.networksdk.network.Response;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The old video meeting's screen (extra "model": the VideoCtoModel): the local video, who is in the
 * room (refreshed by a heartbeat every 5 s), mute, minimise to a floating window, and hang up.
 */
public class VideoActivity extends FragmentActivity implements View.OnClickListener {

    private static final String EXTRA_MODEL = "model";
    private static final String EXTRA_LIVE_ID = "liveId";
    private static final long HEARTBEAT_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoCtoModel model;
    private TextView usersView;
    private TextView muteView;
    private boolean muted;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            VideoMeetingApi.heartbeat(model.getYzjRoomId(), new Response.Listener<VideoHeartBeatCtoModel>() {
                @Override
                protected void onSuccess(VideoHeartBeatCtoModel state) {
                    if (state.isEnded()) {
                        hangUp();
                        return;
                    }
                    usersView.setText(CollectionUtils2.formatString(R.string.meeting_video_joined_format,
                            state.getJoinedIds().size()));
                }
            });
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    public static void start(Context context, VideoCtoModel model) {
        resume(context, model, "");
    }

    public static void resume(Context context, VideoCtoModel model, String liveId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_LIVE_ID, liveId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_meeting);
        model = (VideoCtoModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (model == null || TextUtils.isEmpty(model.getYzjRoomId())) {
            finish();
            return;
        }
        AvMainHelper.getInstance().attach(this);
        usersView = (TextView) findViewById(R.id.video_meeting_users_tv);
        muteView = (TextView) findViewById(R.id.video_meeting_mute_tv);
        muteView.setOnClickListener(this);
        findViewById(R.id.video_meeting_minimize_iv).setOnClickListener(this);
        findViewById(R.id.video_meeting_hangup_iv).setOnClickListener(this);
        VideoEngineManager.getInstance().start(this, model, new IRtcEngineEventHandler() {
        });
        VideoBusinessManager.getInstance().hide();
        VideoEngineManager.getInstance().attach((ViewGroup) findViewById(R.id.video_meeting_container));
        handler.post(heartbeat);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_meeting_mute_tv) {
            muted = !muted;
            VideoEngineManager.getInstance().muteLocalAudio(muted);
            muteView.setSelected(muted);
        } else if (id == R.id.video_meeting_minimize_iv) {
            VideoBusinessManager.getInstance().start(model, null, 0, 0,
                    new com.galvonex.meeting.common.bean.LivePerson(getIntent().getStringExtra(EXTRA_LIVE_ID), null));
            finish();
        } else if (id == R.id.video_meeting_hangup_iv) {
            hangUp();
        }
    }

    /**
     * Leaves the meeting through the scheduler's room, which tells the server and stops the engine.
     */
    private void hangUp() {
        handler.removeCallbacks(heartbeat);
        MeetingRoom.FinishCallback done = new MeetingRoom.FinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        };
        if (MeetingScheduler.getInstance().isInRoom(model.getYzjRoomId())) {
            MeetingScheduler.getInstance().destroy();
            finish();
        } else {
            VideoEngineManager.getInstance().stop();
            VideoMeetingApi.quitVideoMeeting(model.getYzjRoomId());
            done.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(heartbeat);
        AvMainHelper.getInstance().detach(this);
        super.onDestroy();
    }
}
