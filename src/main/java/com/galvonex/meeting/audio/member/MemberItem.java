package com.galvonex.meeting.audio.member;

import com.galvonex.meeting.audio.home.status.RemotePersonStatus;

/**
 * A row of the member grid: the member, their state, and the volume ring's last and current level
 * (0..1) that the refresh animation moves between.
 */
public class MemberItem {

    private static final float IDLE_VOLUME = 0f;
    /** the SDK reports volumes from 0 to 255 */
    private static final float MAX_VOLUME = 255f;

    private final MemberInfo memberInfo;
    private RemotePersonStatus status;
    private float startProgress = IDLE_VOLUME;
    private float endProgress = IDLE_VOLUME;

    public MemberItem(MemberInfo memberInfo, RemotePersonStatus status) {
        this.memberInfo = memberInfo;
        this.status = status == null ? RemotePersonStatus.STATUS_UNKNOW : status;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public RemotePersonStatus getStatus() {
        return status;
    }

    public void setStatus(RemotePersonStatus status) {
        this.status = status;
    }

    public boolean isOnline() {
        return status != RemotePersonStatus.STATUS_OFFLINE && status != RemotePersonStatus.STATUS_UNKNOW;
    }

    public boolean isSpeaking() {
        return status == RemotePersonStatus.STATUS_SPEAK;
    }

    public boolean isHandUp() {
        return status == RemotePersonStatus.STATUS_HANDUP;
    }

    /**
     * A member who cannot be heard (mic closed or asking to speak) shows an icon instead of the ring.
     */
    public boolean isActive() {
        return status == RemotePersonStatus.STATUS_MUTE || status == RemotePersonStatus.STATUS_HANDUP;
    }

    /**
     * Takes a new volume as reported by the SDK (0-255); the ring animates from the last one.
     */
    public void setVolume(int volume) {
        startProgress = endProgress;
        endProgress = Math.min(volume, MAX_VOLUME) / MAX_VOLUME;
    }

    public int getIdleVolume() {
        return (int) IDLE_VOLUME;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public float getEndProgress() {
        return endProgress;
    }
}
