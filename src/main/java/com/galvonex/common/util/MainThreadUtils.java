package com.galvonex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main thread.
 */
public class MainThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
