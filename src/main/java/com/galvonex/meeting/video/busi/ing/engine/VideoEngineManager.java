package com.galvonex.meeting.video.busi.ing.engine;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galvonex.meeting.video.request.model.VideoCtoModel;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The old video meeting's RTC engine: joins the room's channel with video, and shows the local video
 * in whichever container (meeting screen or floating window) currently hosts it.
 */
public class VideoEngineManager {

    private static VideoEngineManager instance;

    private RtcEngine rtcEngine;
    private SurfaceView localView;
    private String channel;

    public static synchronized VideoEngineManager getInstance() {
        if (instance == null) {
            instance = new VideoEngineManager();
        }
        return instance;
    }

    /**
     * Joins the meeting's channel, unless already in it.
     */
    public void start(Context context, VideoCtoModel model, IRtcEngineEventHandler handler) {
        if (rtcEngine != null && model.getChannelName() != null && model.getChannelName().equals(channel)) {
            return;
        }
        stop();
        rtcEngine = RtcEngine.create(context.getApplicationContext(), "videoCf", handler);
        rtcEngine.enableVideo();
        rtcEngine.enableAudio();
        localView = RtcEngine.CreateRendererView(context.getApplicationContext());
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, 1, 0));
        channel = model.getChannelName();
        rtcEngine.joinChannel(null, channel, "", 0);
    }

    public boolean isRunning() {
        return rtcEngine != null;
    }

    public void muteLocalAudio(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    /**
     * Moves the local video into the container.
     */
    public void attach(ViewGroup container) {
        if (localView == null || container == null) {
            return;
        }
        if (localView.getParent() instanceof ViewGroup) {
            ((ViewGroup) localView.getParent()).removeView(localView);
        }
        container.addView(localView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void reattach(ViewGroup container) {
        attach(container);
    }

    /**
     * Leaves the channel and releases the engine.
     */
    public void stop() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
        if (localView != null && localView.getParent() instanceof ViewGroup) {
            ((ViewGroup) localView.getParent()).removeView(localView);
        }
        rtcEngine = null;
        localView = null;
        channel = null;
    }
}
