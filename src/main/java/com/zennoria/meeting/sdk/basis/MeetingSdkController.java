/*
 * Provider-neutral control surface for a meeting engine, as returned by
 * IMeetingSdkModule.createMeetingEngine. It covers creating or joining a room, binding video
 * views, muting local and remote audio and video, switching camera and speaker, setting video
 * options and releasing resources. Most operations report success as a boolean, and events come
 * back through the listener passed to setEventListener.
 */
package com.zennoria.meeting.sdk.basis;

import android.view.SurfaceView;

public interface MeetingSdkController {

    //----------------------------公有方法-------------------------------------------

    //本地用户的 uid
    String getLocalUid();

    //绑定（或以 null 解绑）一个用户的视频画面
    void setupRemoteVideo(SurfaceView preview, String uid, boolean beAbove);

    /**
     * Like setupRemoteVideo, but takes an extra cameraType argument.
     */
    void setupRemoteView(SurfaceView surfaceView, String uid, int cameraType, boolean beAbove);

    void setEventListener(MeetingSdkListener eventHandler);

    //创建并加入房间
    boolean createRoom(MeetingSdkParams param);

    //不接收全部远端视频
    boolean muteAllRemoteVideo(boolean mute);

    //释放资源
    void release();

    //修改角色 1:主播 2:观众
    boolean setRole(int role);

    //----------------------------接收方法-------------------------------------------

    boolean muteRemoteVideo(String userId);
    boolean muteRemoteAudio(String userId);
    /**
     * Unlike muteRemoteVideo and muteRemoteAudio, which take only the user id, these two pass the
     * wanted mute state explicitly.
     */
    boolean setVideoMuted(boolean isMute,String uid);
    boolean setAudioMuted(boolean isMute,String uid);

    //----------------------------发送方法-------------------------------------------

    //新加入用户的视频默认不接收
    boolean setDefaultMuteRemoteVideo(boolean mute);

    //默认音频路由为扬声器
    boolean setDefaultSpeakerphone(boolean speaker);

    //设置视频参数
    void setOptions(MeetingSdkOptions param);

    //----------------------------房间方法-------------------------------------------

    //登录，准备就绪后回调 onLoginRoom
    boolean login(String channelId, String uid,String token);

    //----------------------------音频方法-------------------------------------------

    //加入房间
    boolean joinRoom(MeetingSdkParams param);

    //本地音频流静音
    boolean muteLocalAudio(boolean mute);

    //开启麦克风
    boolean enableMike(boolean enable);

    //开启摄像头
    boolean enableCamera(boolean enable);

    //设置拉流视频大小流
    void setRemoteVideoStreamType(String uid, VideoStreamType type);

    //----------------------------动态参数调整方法------------------------------------

    //开启/关闭扬声器
    boolean setSpeakerphoneOn(boolean open);

    //新加入用户的音频默认不接收
    boolean setDefaultMuteRemoteAudio(boolean mute);

    //本地视频流静止
    boolean muteLocalVideo(boolean mute);

    //切换前后摄像头
    boolean switchCamera();
}
