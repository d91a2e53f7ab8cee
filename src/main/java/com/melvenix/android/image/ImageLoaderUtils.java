package com.melvenix.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Image loading and the image loader's disk cache.
 */
public class ImageLoaderUtils {

    /**
     * Loads nothing from the network: a load that misses the disk cache fails. Its id is the url,
     * as the network loader's is, so it finds what that loader cached.
     */
    private static final StreamModelLoader<String> CACHE_ONLY = new StreamModelLoader<String>() {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    throw new IOException("not cached: " + model);
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    return model;
                }

                @Override
                public void cancel() {
                }
            };
        }
    };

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
        FutureTarget<File> future = null;
        try {
            future = Glide.with(com.melvenix.android.config.MelvenixApplication.getContext()).using(CACHE_ONLY).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return future.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            if (future != null) {
                future.cancel(true);
            }
            return null;
        }
    }

    public static boolean isCached(String url) {
        File file = getCachedFile(url);
        return file != null && file.exists();
    }
}
