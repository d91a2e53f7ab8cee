package com.galvonex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * {width, height} of the application's display.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = MelvenixApplication.getContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
