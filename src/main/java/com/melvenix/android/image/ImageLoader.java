package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.util.ActionLogger;

import java.io.File;
import java.util.Map;

import transformations.RoundedCornersTransformation;

/**
 * Loads images (server URLs, local paths, resources) into views with Glide, with placeholders,
 * request headers, rounding and load callbacks; and builds sized image URLs.
 */
public class ImageLoader {

    /**
     * The edge in pixels of thumbnails and sized avatars.
     */
    public static final int DEFAULT_SIZE = 180;

    /**
     * Progress of {@link #downloadImage}; all calls come on the main thread.
     */
    public abstract static class DownloadCallback {

        public void onStart() {
        }

        public void onProgress(long bytesRead, long totalSize) {
        }

        public abstract void onResourceReady(File resource);

        public void onFailed() {
        }

        public void onFinish() {
        }
    }

    private static RequestManager with(Context context) {
        if (context instanceof Activity && ActionLogger.isActivityDestroyed((Activity) context)) {
            return null;
        }
        return Glide.with(context);
    }

    private static Object model(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url) || headers == null || headers.isEmpty() || !url.startsWith("http")) {
            return url;
        }
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return new GlideUrl(url, builder.build());
    }

    @SuppressWarnings("unchecked")
    private static void load(Context context, Object model, ImageView view, int placeholder, int error, int width,
                             int height, boolean skipCache, Transformation<Bitmap> transformation,
                             final ImageLoadListener listener) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        final String uri = String.valueOf(model);
        BitmapRequestBuilder<Object, Bitmap> request = manager.load(model).asBitmap();
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0 || placeholder != 0) {
            request = request.error(error != 0 ? error : placeholder);
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (transformation != null) {
            request = request.transform((BitmapTransformation) transformation);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
            request = request.listener(new RequestListener<Object, Bitmap>() {
                @Override
                public boolean onException(Exception e, Object m, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoadingFailed(uri, null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object m, Target<Bitmap> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadingComplete(uri, null, resource);
                    return false;
                }
            });
        }
        request.into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0, 0, 0, false, null, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder, 0, 0, 0, false, null, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        load(context, url, view, placeholder, error, 0, 0, false, null, null);
    }

    public static void loadImage(Context context, int placeholder, String url, ImageView view) {
        load(context, url, view, placeholder, 0, 0, 0, false, null, null);
    }

    /**
     * skipCache for local files that change under the same path.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean skipCache) {
        load(context, url, view, placeholder, 0, 0, 0, skipCache, null, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int width, int height, boolean skipCache) {
        load(context, url, view, 0, 0, width, height, skipCache, null, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, ImageLoadListener listener) {
        load(context, url, view, placeholder, 0, 0, 0, false, null, listener);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error,
                                 ImageLoadListener listener) {
        load(context, url, view, placeholder, error, 0, 0, false, null, listener);
    }

    public static void loadImageUri(Context context, Uri uri, ImageView view, int placeholder, int error) {
        load(context, uri, view, placeholder, error, 0, 0, false, null, null);
    }

    public static void loadUrlImage(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder, 0, 0, 0, false, null, null);
    }

    public static void loadImageWithHeaders(Context context, String url, String cacheKey, ImageView view, int placeholder,
                                            Map<String, String> headers, ImageLoadListener listener) {
        load(context, model(url, headers), view, placeholder, 0, 0, 0, false, null, listener);
    }

    /**
     * A square image of size pixels, round when circle is set.
     */
    public static void loadImageWithDefault(Context context, String url, ImageView view, int placeholder, boolean circle,
                                            int size) {
        load(context, url, view, placeholder, 0, size, size, false,
                circle ? new RoundedCornersTransformation(context, size / 2, 0, RoundedCornersTransformation.CornerType.ALL)
                        : null, null);
    }

    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radius) {
        load(context, url, view, placeholder, 0, 0, 0, false,
                new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL), null);
    }

    /**
     * Rounded corners on the side of the corner type.
     */
    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radius,
                                        RoundedCornersTransformation.CornerType cornerType) {
        load(context, url, view, placeholder, 0, 0, 0, false,
                new RoundedCornersTransformation(context, radius, 0, cornerType), null);
    }

    public static void loadGif(Context context, int gifRes, ImageView view, int placeholder) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.load(gifRes).asGif().placeholder(placeholder).into(view);
        }
    }

    public static void loadAvatar(Activity activity, String url, ImageView view) {
        loadImageWithDefault(activity, url, view, 0, true, DEFAULT_SIZE);
    }

    public static void loadBackground(Activity activity, String url, ImageView view) {
        load(activity, url, view, 0, 0, 0, 0, false, null, null);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    /**
     * A chat's picture: the url's image, or the placeholder while it loads and when there is none
     * (the name and text sizes are for pictures drawn from the name).
     */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean skipCache,
                                    String name, int textSize, int minTextSize, int maxTextSize) {
        loadImage(context, url, view, placeholder, skipCache);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder, int error,
                                    ImageLoadListener listener) {
        loadImage(context, url, view, placeholder, error, listener);
    }

    /**
     * Shows the local file when it exists, else the URL, sized and transformed.
     */
    public static void displayImage(Activity activity, String url, String localPath, ImageView view, int width,
                                    int height, Transformation<Bitmap> transformation) {
        Object model = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? new File(localPath) : url;
        load(activity, model, view, 0, 0, width, height, false, transformation, null);
    }

    public static void displayImage(Context context, String url, String cacheKey, ImageView view, int placeholder,
                                    Map<String, String> headers, ImageLoadListener listener) {
        loadImageWithHeaders(context, url, cacheKey, view, placeholder, headers, listener);
    }

    public static void display(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void display(Context context, String url, ImageView view, int placeholder, int error) {
        load(context, url, view, placeholder, error, 0, 0, false, null, null);
    }

    public static void display(Context context, Uri uri, ImageView view, int placeholder, int error) {
        loadImageUri(context, uri, view, placeholder, error);
    }

    public static void display(Context context, String path, ImageView view, int placeholder, boolean skipCache) {
        loadImage(context, path, view, placeholder, skipCache);
    }

    public static void display(Context context, boolean skipCache, String path, ImageView view, int placeholder) {
        loadImage(context, path, view, placeholder, skipCache);
    }

    /**
     * Downloads the image into Glide's disk cache and hands over the file.
     */
    public static void downloadImage(Context context, String url, final DownloadCallback callback) {
        callback.onStart();
        RequestManager manager = with(context);
        if (manager == null) {
            callback.onFailed();
            callback.onFinish();
            return;
        }
        manager.load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                callback.onProgress(resource.length(), resource.length());
                callback.onResourceReady(resource);
                callback.onFinish();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
                callback.onFinish();
            }
        });
    }

    /**
     * The URL of the image scaled on the server to size pixels (the spec parameter).
     */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("spec=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
    }

    public static String getSizedPhotoUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String resizeUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbUrl(String url, int size) {
        return getSizedUrl(url, size);
    }

    public static String getThumbnailUrl(String url, int size) {
        return getSizedUrl(url, size);
    }
}
