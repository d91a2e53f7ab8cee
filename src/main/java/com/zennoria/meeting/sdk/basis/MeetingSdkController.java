package com.zennoria.meeting.sdk.basis;

import android.view.SurfaceView;

/**
 * One media engine per provider, created by IMeetingSdkModule.createMeetingEngine. Boolean returns
 * report whether the engine accepted the call.
 */
public interface MeetingSdkController {

    //----------------------------公有方法-------------------------------------------

    //获取SDK版本号
    String getSdkVersion();

    //创建一个SurfaceView本地摄像头信息展示类
    void setupRemoteVideo(SurfaceView preview, String uid, boolean beAbove);

    /**
     * Remote views are bound per uid, so each remote user needs their own SurfaceView.
     */
    void setupRemoteView(SurfaceView surfaceView, String uid, int cameraType, boolean beAbove);

    /**
     * Engine callbacks go to this one listener.
     */
    void setEventListener(MeetingSdkListener eventHandler);

    //启用视频模块
    boolean createRoom(MeetingSdkParams param);

    //启用说话者音量提示
    boolean muteAllRemoteVideo(boolean isEnable);

    //释放资源
    void release();

    //设置 Log 级别
    boolean setRole(int level);

    //----------------------------接收方法-------------------------------------------

    boolean muteRemoteVideo(String userId);
    /**
     * Unlike setAudioMuted, this takes only a user id and carries no on or off flag.
     */
    boolean muteRemoteAudio(String userId);
    /**
     * Here isMute is the state to apply for uid, unlike the one-way muteRemoteVideo.
     */
    boolean setVideoMuted(boolean isMute,String uid);
    boolean setAudioMuted(boolean isMute,String uid);

    //----------------------------发送方法-------------------------------------------

    //开启/关闭大小流策略
    boolean setDefaultMuteRemoteVideo(boolean isEnable);

    //设置本地推流开关 true:推流 false:不推流
    boolean setDefaultSpeakerphone(boolean isPublish);

    //设置视频参数
    void setOptions(MeetingSdkOptions param);

    //----------------------------房间方法-------------------------------------------

    //创建并且加入房间
    boolean login(String channelId, String uid,String token);

    //----------------------------音频方法-------------------------------------------

    boolean joinRoom(MeetingSdkParams param);

    //开启扬声器
    boolean muteLocalAudio(boolean open);

    //开启麦克风
    boolean enableMike(boolean mute);

    //设置"全部成员语音"不发送语音流
    boolean enableCamera(boolean mute);

    //设置拉流视频大小流
    void setRemoteVideoStreamType(String uid, VideoStreamType type);

    //----------------------------动态参数调整方法------------------------------------

    //开启/关闭本地视频流预览
    boolean setSpeakerphoneOn(boolean open);

    //修改角色
    boolean setDefaultMuteRemoteAudio(boolean isPublishRole);

    //设置"全部成员视频"不发送视频流
    boolean muteLocalVideo(boolean mute);

    //获取是否在房间内
    boolean isInChannel();
}
