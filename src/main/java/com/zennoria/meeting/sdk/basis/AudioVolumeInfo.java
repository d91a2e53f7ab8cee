/*
 * Read-only pair of a user's uid and reported volume, delivered in arrays through
 * onAudioVolumeIndication.
 */
package com.zennoria.meeting.sdk.basis;

public class AudioVolumeInfo {
    private String uid;
    private int volume;

    public String getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }

    public AudioVolumeInfo(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }
}
