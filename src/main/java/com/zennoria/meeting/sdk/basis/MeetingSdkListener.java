package com.zennoria.meeting.sdk.basis;

/**
 * What a meeting SDK reports about the local user's session: the room steps (sign in, create, join,
 * leave, close), errors and warnings, and the media state.
 */
public interface MeetingSdkListener {

    void onLoginRoom(boolean success, String msg);

    void onCreateRoom(boolean success, String msg);

    void onJoinRoom(boolean success, String msg);

    void onLeaveRoom(boolean success, String msg);

    void onCloseRoom(boolean success, String msg);

    void onEngineError(int code, String msg);

    void onEngineWarning(int code, String msg);

    void onVideoStats(StreamStats stats);

    void onAudioVolumeChanged(AudioVolumeInfo[] audioVolumeInfos);

    void onRemoteVideoChanged(String uid, int state);

    void onLocalNetworkQuality(int uplink, int downlink);

    void onAudioRouteChanged(int route);
}
