/*
 * Callbacks a meeting engine reports events through: user joins and leaves, audio and video mute
 * changes, errors and warnings, stream statistics, speaker volumes, first remote frame, network
 * quality and audio route. Users are identified by string uid, and isLocal marks the local user.
 */
package com.zennoria.meeting.sdk.basis;

public interface MeetingEventListener {

    void onUserJoined(boolean isLocal, String uid);

    void onUserOffline(boolean isLocal, String uid);

    //判断某人开关麦克风(此回调仅在静音状态改变时才被触发，默认true，静音，false，开启语音)
    void onUserMuteAudio(boolean isLocal, String uid);

    //判断某人开关视频(此回调仅在静音状态改变时才被触发，默认true,禁止视频显示，false:开启视频显示)
    void onUserMuteVideo(boolean isLocal, String uid);

    //判断关麦克风且关视频
    void onRemoteVideoState (boolean mute,String uid);

    void onError(int err, String msg);

    void onWarning(int warn,String msg);

    void onVideoStats(StreamStats stats);

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers);

    void onFirstRemoteFrame(String uid,int type);

    void onNetworkQuality(int uplinkQuality, int downlinkQuality);

    void onAudioRouteChanged(int routing);
}
