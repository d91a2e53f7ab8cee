package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * What the choose page shows and allows, passed as extra "EXTRA_MEDIA_PICK_CONFIG". showMode:
 * 0 images, 1 images and videos, 2 videos. Video durations are in milliseconds; the defaults
 * let every video through.
 */
public class GalleryMConfig implements Serializable {

    public int showMode = 0;
    public int maxCount = 9;
    public boolean singleType;
    public boolean enableCapture;
    public boolean showOrigin;
    public boolean showEdit;
    public boolean fromJs;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public int minVideoDuration = 0;
    public int maxVideoDuration = Integer.MAX_VALUE;
}
