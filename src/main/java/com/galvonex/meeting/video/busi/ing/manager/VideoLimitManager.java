package com.galvonex.meeting.video.busi.ing.manager;

/**
 * How many videos a video meeting may show, as the server last said.
 */
public class VideoLimitManager {

    private static VideoLimitManager instance;

    private int maxVideoCount;

    public static synchronized VideoLimitManager getInstance() {
        if (instance == null) {
            instance = new VideoLimitManager();
        }
        return instance;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        this.maxVideoCount = maxVideoCount;
    }
}
