package com.dornemex.eas.eclite.controller;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The sizes chat images are asked for: the screen for full views, a fixed box for shared images.
 */
public class ImageController {

    public static final Point screenSize = screen();
    public static final Point shareImageSize = new Point(480, 480);

    /**
     * An image of a message: the message id, its size in pixels and whether it is a GIF (1).
     */
    public static class Image {
        public String msgId;
        public int width;
        public int height;
        public int isGif;
    }

    private static Point screen() {
        if (MelvenixApplication.getContext() == null) {
            return new Point(1080, 1920);
        }
        DisplayMetrics dm = MelvenixApplication.getContext().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
