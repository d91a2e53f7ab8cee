package com.galvonex.meeting.video.busi.ing.engine;

/**
 * How many people a video meeting may have, and how many may be picked at once when a group is
 * larger than that.
 */
public class VideoUserConfig {

    private static final int MAX_USER_COUNT = 9;
    private static final int MAX_SELECT_COUNT = 8;

    private static VideoUserConfig instance;

    public static synchronized VideoUserConfig getInstance() {
        if (instance == null) {
            instance = new VideoUserConfig();
        }
        return instance;
    }

    public int getMaxUserCount() {
        return MAX_USER_COUNT;
    }

    public int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
