/*
 * Implements the meeting SDK controller on top of the RTC engine. initEngine must run first: it
 * destroys any previous engine, creates a new one bound to the shared event handler, and
 * configures audio, video and a 640x480, 15 fps encoder. Most other calls dereference mRtcEngine,
 * and release clears it. Most boolean methods return true only when the engine answers 0, and most
 * uid-taking methods parse the uid first and skip the engine on failure. Joins and leaves set a
 * flag on the event handler first, so the later callback is reported as the matching listener
 * event.
 */
package com.zennoria.meeting.sdk.agora;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingSdkListener;
import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.MeetingSdkOptions;
import com.zennoria.meeting.sdk.basis.MeetingSdkParams;
import com.zennoria.meeting.sdk.basis.ProviderSdkConfig;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

class AgoraMeetingEngine implements MeetingSdkController {

    /**
     * The local uid this engine reports, also used for local video stats; joinChannel takes its
     * uid from params instead.
     */
    static final String DEFAULT_UID = String.valueOf(0);

    private RtcEngine mRtcEngine;
    private AgoraEventHandler eventHandler = new AgoraEventHandler();
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    /**
     * Used unchanged, together with frameRate and orientationMode, in every encoder configuration
     * built here.
     */
    private final int bitrate = 0;
    private final VideoEncoderConfiguration.FRAME_RATE frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
    private VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
    /**
     * Sentinel that parseUid returns on failure; callers compare against it to skip the engine
     * call.
     */
    private final int defaultValue = -1;

    @Override
    public boolean createRoom(MeetingSdkParams params){
        return joinChannelWithParams(params, true);
    }

    @Override
    public boolean joinRoom(MeetingSdkParams params){
        return joinChannelWithParams(params, false);
    }

    private boolean joinChannelWithParams(MeetingSdkParams params, boolean audioOnly) {
        // The flag is set before joinChannel, so it is already in place when the join callback
        // arrives.
        eventHandler.setAudioOnlyJoin(audioOnly);
        // params.getUid() must be a decimal int string; a non-numeric value throws
        // NumberFormatException here.
        int channelJoinResult = mRtcEngine.joinChannel(params.getToken(), params.getChannelName(), "", Integer.valueOf(params.getUid()).intValue());
        return channelJoinResult == 0;
    }

    @Override
    public boolean muteRemoteAudio(String uid) {
        return leave(false);
    }

    @Override
    public boolean muteRemoteVideo(String uid) {
        return leave(true);
    }

    private boolean leave(boolean audioOnly) {
        // Set before leaveChannel, so onLeaveChannel reports onLeaveRoom for true and onCloseRoom
        // for false.
        eventHandler.setAudioOnlyLeave(audioOnly);
        int channelLeaveResult = mRtcEngine.leaveChannel();
        return channelLeaveResult == 0;
    }

    @Override
    public boolean setAudioMuted(boolean mute, String uid) {
        int parseUid = parseUid(uid, "muteRemoteAudioStream");
        // A uid that is empty or not an int returns false without calling the engine.
        if (parseUid == defaultValue) {
            return false;
        }
        int muteResult = mRtcEngine.muteRemoteAudioStream(Integer.valueOf(uid).intValue(), mute);
        return muteResult == 0;
    }

    @Override
    public boolean setVideoMuted(boolean mute, String uid) {
        int parseUid = parseUid(uid, "muteRemoteVideoStream");
        if (parseUid == defaultValue) {
            return false;
        }
        int muteResult = mRtcEngine.muteRemoteVideoStream(parseUid, mute);
        return muteResult == 0;
    }

    @Override
    public void setupRemoteVideo(SurfaceView view, String uid, boolean first) {
        int parseUid = parseUid(uid, "closeView");
        if (parseUid == defaultValue) {
            return;
        }

        if (first) {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, 1, parseUid));
        } else {
            mRtcEngine.setupLocalVideo(new VideoCanvas(null, 1, parseUid));
        }
    }

    @Override
    public void setupRemoteView(SurfaceView view, String uid, int renderMode, boolean first) {
        int parseUid = parseUid(uid, "renderView");
        if (parseUid == defaultValue) {
            return;
        }
        // Render mode 2 is kept and every other value becomes 1, so only these two modes reach the
        // canvas.
        int mode = renderMode == 2 ? 2 : 1;

        if (first) {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(view, mode, parseUid));
        } else {
            // The local canvas always uses uid 0, whatever uid was parsed.
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, mode, 0));
        }
    }

    /**
     * Examples: "42" returns 42; null or "" logs an empty-uid message, and "4x" logs a not-an-int
     * message. Both failure cases return -1, which callers treat as failure.
     */
    private int parseUid(String uid, String methodName) {
        String errorInfo;
        if (!TextUtils.isEmpty(uid)) {
            try {
                return Integer.valueOf(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                errorInfo = methodName + ":Uid error. Uid is not a int value,and value = " + uid;
            }
        } else {
            errorInfo = methodName + ":Uid error. Uid is empty";
        }
        AgoraLogger.log(errorInfo);
        return -1;
    }

    @Override
    public void setEventListener(MeetingSdkListener eventListener) {
        eventHandler.setListener(eventListener);
    }

    /**
     * RtcEngine.destroy runs before create, so an engine left from an earlier init is released
     * first. Any exception during setup is printed and not rethrown, so the caller still receives
     * the controller object.
     */
    public void initEngine(ProviderSdkConfig config){
        try {
            RtcEngine.destroy();
            mRtcEngine = RtcEngine.create(config.getContext(), config.getAppId(), eventHandler);
            // Volume reports reach onAudioVolumeIndication at the interval given here, in
            // milliseconds.
            mRtcEngine.enableAudioVolumeIndication(300, 3, false);
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setLogFile(config.getContext().getFilesDir().getAbsolutePath() + "/meeting-agora.log");

            mRtcEngine.enableDualStreamMode(true);
            // Stream type 1 is the value setRemoteVideoStreamType uses for VideoStreamType.LOW, so
            // remote streams start on that stream until they are changed per uid.
            mRtcEngine.setRemoteDefaultVideoStreamType(1);
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.setParameters("{\"che.audio.live_for_comm\":true}");

            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();

            videoDimensions = new VideoEncoderConfiguration.VideoDimensions(640, 480);
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoDimensions, frameRate, bitrate, orientationMode);
            mRtcEngine.setVideoEncoderConfiguration(configuration);

            // The same dimensions object is handed to the event handler, so local video stats
            // report this size.
            eventHandler.setVideoDimensions(videoDimensions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOptions(MeetingSdkOptions options){
        // Replaces the encoder size and passes the new dimensions to the event handler, so later
        // local stats report them; frame rate, bitrate and orientation stay as set in initEngine.
        videoDimensions = new VideoEncoderConfiguration.VideoDimensions(options.getWidth(), options.getHeight());
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoDimensions, frameRate, bitrate, orientationMode);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
        if(options.getFrameRate() > 0 && options.getBitrate() > 0){
            String parameters = "{\"che.video.lowBitRateStreamParameter\":{\"width\":" + options.getFrameRate() +
                    ",\"height\":" + options.getBitrate() + ",\"frameRate\":15,\"bitRate\":140}}";
            mRtcEngine.setParameters(parameters);
        }
        eventHandler.setVideoDimensions(videoDimensions);
    }

    @Override
    public void setRemoteVideoStreamType(String uid, VideoStreamType streamType) {
        int parseResult = parseUid(uid, "setRemoteVideoStreamType");
        if (parseResult == defaultValue) {
            return;
        }
        // LOW maps to 1, and every other type, including null, maps to 0.
        int streamTypeParam = streamType == VideoStreamType.LOW ? 1 : 0;
        mRtcEngine.setRemoteVideoStreamType(parseResult, streamTypeParam);
    }

    /**
     * No server login takes place: the listener is told of a successful login at once, true is
     * always returned, and the arguments are unused.
     */
    @Override
    public boolean login(String channelId, String uid, String token) {
        eventHandler.notifyListenerReady();
        return true;
    }

    @Override
    public boolean switchCamera() {
        return mRtcEngine.switchCamera() == 0;
    }

    @Override
    public String getLocalUid() {
        return DEFAULT_UID;
    }

    /**
     * Inverts the flag and shares muteLocalAudioStream with muteLocalAudio, so enableMike(false)
     * has the same effect as muteLocalAudio(true).
     */
    @Override
    public boolean enableMike(boolean enable) {
        return mRtcEngine.muteLocalAudioStream(!enable) == 0;
    }

    @Override
    public boolean muteLocalAudio(boolean mute) {
        return mRtcEngine.muteLocalAudioStream(mute) == 0;
    }


    @Override
    public boolean enableCamera(boolean enable) {
        return mRtcEngine.enableLocalVideo(enable) == 0;
    }

    @Override
    public boolean muteLocalVideo(boolean mute) {
        return mRtcEngine.muteLocalVideoStream(mute) == 0;
    }

    @Override
    public boolean setDefaultMuteRemoteAudio(boolean mute) {
        return mRtcEngine.setDefaultMuteAllRemoteAudioStreams(mute) == 0;
    }

    @Override
    public boolean setDefaultMuteRemoteVideo(boolean mute) {
        return mRtcEngine.setDefaultMuteAllRemoteVideoStreams(mute) == 0;
    }

    @Override
    public boolean muteAllRemoteVideo(boolean mute) {
        return mRtcEngine.muteAllRemoteVideoStreams(mute) == 0;
    }

    @Override
    public boolean setDefaultSpeakerphone(boolean enable) {
        return mRtcEngine.setDefaultAudioRoutetoSpeakerphone(enable) == 0;
    }

    @Override
    public boolean setSpeakerphoneOn(boolean enable) {
        return mRtcEngine.setEnableSpeakerphone(enable) == 0;
    }

    /**
     * After release, every method except getLocalUid, login and setEventListener dereferences the
     * null engine, so initEngine must run again first.
     */
    @Override
    public void release() {
        RtcEngine.destroy();
        mRtcEngine = null;
    }

    @Override
    public boolean setRole(int role) {
        // Role 1 stays 1 and any other value becomes 2.
        return mRtcEngine.setClientRole(role == 1 ? 1 : 2) == 0;
    }
}
