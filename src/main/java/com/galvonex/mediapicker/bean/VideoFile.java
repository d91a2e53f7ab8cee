package com.galvonex.mediapicker.bean;

/**
 * A video of the device's media, with the id of its thumbnail in the media store.
 */
public class VideoFile extends BMediaFile {

    private static final long serialVersionUID = 1L;

    private long videoThumbId;

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
