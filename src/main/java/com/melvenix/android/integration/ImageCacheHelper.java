package com.melvenix.android.integration;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * The image loader's file of a picture URL, downloading it when needed. Only off the main thread;
 * on the main thread, or when the picture cannot be had, there is none (null).
 */
public class ImageCacheHelper {

    public static File getCachedImageFile(Context context, String url) {
        if (url == null || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }
}
