package com.melvenix.android.util;

import android.graphics.Bitmap;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtils;

/**
 * Picture files: EXIF rotation, rotating bitmaps and avatar URLs.
 */
public class PictureUtils {

    public static int readPictureDegree(String path) {
        return ImageUtils.readPictureDegree(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return ImageUtils.rotateBitmap(degree, bitmap);
    }

    public static void setExifOrientation(String path, int degree) {
        ImageUtils.writeRotateDegree(path, degree);
    }

    /**
     * The avatar at the default thumbnail size.
     */
    public static String convertAvatarUrl(String url) {
        return ImageLoader.getSizedUrl(url, ImageLoader.DEFAULT_SIZE);
    }
}
