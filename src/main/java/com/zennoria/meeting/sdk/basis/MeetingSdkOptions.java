/*
 * Holds the video encoding settings (width, height, frame rate and bitrate) passed to
 * MeetingSdkController.setOptions. Nothing is range-checked here, so callers must supply values
 * the engine accepts.
 */
package com.zennoria.meeting.sdk.basis;

public class MeetingSdkOptions {
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;

    public MeetingSdkOptions(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }
}
