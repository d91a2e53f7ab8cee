/*
 * A base listener whose callbacks are all empty, so a subclass overrides only the events it needs
 * and registers through MeetingController.addListener. MeetingEventDispatcher compares the meeting
 * id given at construction with an event's meeting id. That decides whether meeting-scoped events
 * such as user join, kick or file sharing reach this adapter. Engine-wide events such as errors,
 * audio volume or network quality reach it whatever its id.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.StreamStats;

/**
 *  适配器
 */
public class MeetingEventAdapter implements MeetingEngine {


    /**
     * Set once at construction and compared with TextUtils.equals, so a null id matches only
     * events that also carry a null meeting id.
     */
    private String meetingId;

    public MeetingEventAdapter(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Called for the destroy command of this adapter's meeting; it does nothing here.
     */
    public void onDestroy(String meetingId) {

    }

    @Override
    public void onLoginRoom(boolean success, String msg) {

    }

    @Override
    public void onCreateRoom(boolean success, String msg) {

    }

    @Override
    public void onJoinRoom(boolean success, String msg) {

    }

    @Override
    public void onLeaveRoom(boolean success, String msg) {

    }

    @Override
    public void onCloseRoom(boolean success, String msg) {

    }

    @Override
    public void onEngineError(int code, String msg) {

    }

    @Override
    public void onEngineWarning(int code, String msg) {

    }

    @Override
    public void onVideoStats(StreamStats stats) {

    }

    /**
     * The three status ints are passed through unchanged from the parsed command payload.
     */
    public void onConMikeChanged(String meetingId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus) {

    }

    /**
     * mikeMuted and cameraMuted come from action codes 2 and 1 in the mute command; all is taken
     * straight from the payload.
     */
    public void onMuteByHost(String meetingId, String hostId, boolean mikeMuted, boolean cameraMuted, boolean all) {

    }

    @Override
    public void onAudioVolumeChanged(AudioVolumeInfo[] audioVolumeInfos) {

    }

    @Override
    public void onRemoteVideoChanged(String uid, int state) {

    }

    public void onOnlineChanged(String meetingId, int total) {

    }

    public void onUserJoined(String meetingId, String userId, String uid) {

    }

    public void onUserLeft(String meetingId, String userId, String uid) {

    }

    public void onKick(String meetingId, String hostId, String targetId) {

    }

    public void onShareFileDeleted(String meetingId, String userId, String fileBizId) {

    }

    public void onShareScreen(String meetingId, String userId, String uid) {

    }

    public void onConvertFile(String meetingId, String fileBizId, boolean success, String msg) {

    }


    @Override
    public void onLocalNetworkQuality(int uplink, int downlink) {

    }

    public void onKickedByHost(String meetingId, String hostId) {

    }

    public void onHostChanged(String meetingId, String oldHostId, String newHostId, int reason) {

    }

    public void onShareFile(String meetingId, String userId, String fileBizId, int index) {

    }

    public void onFlipPage(String meetingId, String userId, String fileBizId, int index) {

    }

    public String getMeetingId() {
        return meetingId;
    }

    public void onShareFileQuit(String meetingId, String userId, String fileBizId, String shareFileUserId) {

    }

    @Override
    public void onAudioRouteChanged(int route) {

    }

    public void onShareScreenQuit(String meetingId, String userId, String shareScreenUid, String shareScreenUserId) {

    }
}
