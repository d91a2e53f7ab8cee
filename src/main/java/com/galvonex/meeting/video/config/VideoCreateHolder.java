/*
 * Holds a single shared VideoConfig in a lazily created singleton. setVideoConfig returns the
 * holder so calls can be chained, and VideoCreateImpl reads the enabled flag from this config
 * before creating a video meeting.
 */
package com.galvonex.meeting.video.config;

public class VideoCreateHolder {

    private static VideoCreateHolder instance;

    private VideoCreateHolder() {
    }

    public static VideoCreateHolder getInstance() {
        if (instance == null) {
            instance = new VideoCreateHolder();
        }
        return instance;
    }

    public VideoCreateHolder setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        return this;
    }

    private VideoConfig videoConfig;

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }


}
