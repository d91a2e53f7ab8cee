package com.galvonex.preload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Loads the web engine ahead of the first web page: one web view is made and dropped once the main
 * thread is idle.
 */
public class PreloadHelper {

    private static boolean preloaded;

    public static void preload() {
        if (preloaded) {
            return;
        }
        preloaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new WebView(MelvenixApplication.getContext()).destroy();
            }
        });
    }
}
