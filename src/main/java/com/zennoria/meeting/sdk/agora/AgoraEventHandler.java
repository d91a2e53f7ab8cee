/*
 * Receives every callback from the engine it is registered with at creation and reports each one
 * to the meeting listener in the listener's own codes. State set by the engine shapes the reports:
 * audioOnlyJoin picks create or join on channel join, and audioOnlyLeave picks leave or close on
 * channel leave. videoDimensions supplies the size reported for local video stats. Route and
 * remote-video-state values in their known ranges pass through unchanged and unknown values are
 * dropped, while errors and warnings are logged before the listener check.
 */
package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.MeetingSdkListener;
import com.zennoria.meeting.sdk.basis.StreamStats;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Translates Agora callbacks into MeetingSdkListener calls. Every callback runs super first, and
 * events arriving before setListener are dropped.
 */
class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Set through setListener; while it is null, every reporting callback returns right after its
     * super call.
     */
    private MeetingSdkListener listener;
    /**
     * Copied from the engine whenever it configures the encoder; onLocalVideoStats reads the width
     * and height from it.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    /**
     * Set by the engine before each joinChannel: true turns the next join success into
     * onCreateRoom, false into onJoinRoom.
     */
    private boolean audioOnlyJoin;
    /**
     * Set before each leaveChannel: true reports onLeaveRoom, false reports onCloseRoom.
     */
    private boolean audioOnlyLeave;

    private boolean hasNoListener() {
        return listener == null;
    }

    void setListener(MeetingSdkListener listener) {
        this.listener = listener;
    }

    public void setVideoDimensions(VideoEncoderConfiguration.VideoDimensions videoDimensions) {
        this.videoDimensions = videoDimensions;
    }

    /**
     * Called from the engine's login, which reports a successful room login at once, with no
     * server step here.
     */
    void notifyListenerReady() {
        if (hasNoListener()) return;

        listener.onLoginRoom(true, "");
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        if (hasNoListener()) return;

        int userRole;
        // Known routes -1 to 5 map one to one; any other value returns without notifying the
        // listener.
        switch (routing) {
            case -1:
                userRole = -1;
                break;
            case 0:
                userRole = 0;
                break;
            case 1:
                userRole = 1;
                break;
            case 2:
                userRole = 2;
                break;
            case 3:
                userRole = 3;
                break;
            case 4:
                userRole = 4;
                break;
            case 5:
                userRole = 5;
                break;
            default:
                return;
        }
        listener.onAudioRouteChanged(userRole);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        if (hasNoListener()) return;

        // The output array has the same length and order as speakers, and each numeric uid is
        // turned into a string.
        com.zennoria.meeting.sdk.basis.AudioVolumeInfo[] infos = new com.zennoria.meeting.sdk.basis.AudioVolumeInfo[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo volumeInfo = speakers[i];
            String uid = String.valueOf(volumeInfo.uid);
            // scale the SDK volume (0-255) to a percentage
            int volume = (int) (100 * (volumeInfo.volume / 255f));
            // For example, a raw volume of 128 gives 128 / 255f ≈ 0.502; times 100 that is 50.2,
            // cast down to 50. A raw 255 gives 100.
            infos[i] = new com.zennoria.meeting.sdk.basis.AudioVolumeInfo(uid, volume);
        }
        listener.onAudioVolumeChanged(infos);
    }

    @Override
    public void onError(int errorCode) {
        super.onError(errorCode);
        AgoraLogger.log("onError: " + errorCode);
        if (hasNoListener()) return;

        // Error 18 is reported as 10001 and every other code is passed unchanged; the message
        // always keeps the raw code.
        int reportedCode = errorCode;
        if (errorCode == 18) {
            reportedCode = 10001;
        }
        listener.onEngineError(reportedCode, "Sdk error,errorCode = " + errorCode);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        if (hasNoListener()) return;

        if (audioOnlyJoin) {
            listener.onCreateRoom(true, "");
        } else {
            listener.onJoinRoom(true, "");
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        if (hasNoListener()) {
            return;
        }
        if (audioOnlyLeave) {
            listener.onLeaveRoom(true, "");
        } else {
            listener.onCloseRoom(true, "");
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        super.onLocalVideoStats(stats);
        if (hasNoListener()) return;

        // The size is the configured encoder size rather than a measured frame size, and the uid
        // is the fixed local one. videoDimensions must already have been set by initEngine or
        // setOptions.
        StreamStats streamStats = new StreamStats(AgoraMeetingEngine.DEFAULT_UID, videoDimensions.width, videoDimensions.height);
        listener.onVideoStats(streamStats);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        if (hasNoListener()) return;

        // only the local user's quality is reported, reduced to three levels
        if (uid == 0) {
            int network_quality_tx;
            int network_quality_rx;
            // Example: tx 2 maps to 0, tx 4 to 1 and tx 6 to 2. Any value outside 0 to 6 in either
            // direction drops the whole report, even if the other direction is valid.
            switch (txQuality) {
                case 0:
                case 1:
                case 2:
                    network_quality_tx = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    network_quality_tx = 1;
                    break;
                case 6:
                    network_quality_tx = 2;
                    break;
                default:
                    return;
            }

            switch (rxQuality) {
                case 0:
                case 1:
                case 2:
                    network_quality_rx = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    network_quality_rx = 1;
                    break;
                case 6:
                    network_quality_rx = 2;
                    break;
                default:
                    return;
            }

            listener.onLocalNetworkQuality(network_quality_tx, network_quality_rx);
        }
    }

    @Override
    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
        super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
        // Only logged; fallback changes are never sent to the listener.
        AgoraLogger.log("onRemoteSubscribeFallbackToAudioOnly: " + uid + "|" + isFallbackOrRecover);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        // Logged before the listener check, so states are recorded even when no listener is
        // attached.
        AgoraLogger.log("onRemoteVideoStateChanged: " + uid + "|" + state + "|" + reason + "|" + elapsed);
        if (hasNoListener()) return;

        int result;
        String s_uid = String.valueOf(uid);
        // States 0 to 4 pass through unchanged; any other state drops the event.
        switch (state) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            default:
                return;
        }
        listener.onRemoteVideoChanged(s_uid, result);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        super.onRemoteVideoStats(stats);
        if (hasNoListener()) return;

        AgoraLogger.log("onRemoteVideoStats: " + stats.uid + "|" + stats.width + "|" + stats.height + "|" + stats.rendererOutputFrameRate + "|" + stats.packetLossRate);

        // Unlike the local report, remote stats carry the decoded size, the renderer frame rate
        // and the packet loss rate from the engine.
        StreamStats streamStats = new StreamStats(String.valueOf(stats.uid), stats.width, stats.height, stats.rendererOutputFrameRate, stats.packetLossRate);
        listener.onVideoStats(streamStats);
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        AgoraLogger.log("onWarning: " + warn);
        // Warnings 8 and 16 are logged but never reach the listener.
        if (hasNoListener() || warn == 8 || warn == 16) {
            return;
        }

        // Warning 1031 becomes 10001 and 1032 becomes 10002, so listener code 10001 can come
        // either from error 18 or from this warning.
        int reportedCode = warn;
        if (warn == 1031) {
            reportedCode = 10001;
        } else if (warn == 1032) {
            reportedCode = 10002;
        }
        listener.onEngineWarning(reportedCode, "Sdk warn,warnCode = " + warn);
    }

    void setAudioOnlyJoin(boolean audioOnlyJoin) {
        this.audioOnlyJoin = audioOnlyJoin;
    }

    void setAudioOnlyLeave(boolean audioOnlyLeave) {
        this.audioOnlyLeave = audioOnlyLeave;
    }
}
