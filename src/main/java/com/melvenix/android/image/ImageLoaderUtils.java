package com.melvenix.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Image loading and the image loader's disk cache.
 */
public class ImageLoaderUtils {

    public static void loadImage(Context context, String url, ImageView view) {
        ImageLoader.loadImage(context, url, view);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        ImageLoader.loadImage(context, url, view, placeholder, skipCache);
    }

    public static String getSizedUrl(String url, int size) {
        return ImageLoader.getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, int size) {
        return ImageLoader.getThumbnailUrl(url, size);
    }

    /**
     * The cached file of the image, or null when it was never downloaded (never waits for the
     * network; call off the main thread).
     */
    public static File getCachedFile(String url) {
        try {
            return Glide.with(com.melvenix.android.config.MelvenixApplication.getContext()).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isCached(String url) {
        File file = getCachedFile(url);
        return file != null && file.exists();
    }
}
