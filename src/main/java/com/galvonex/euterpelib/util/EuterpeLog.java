package com.galvonex.euterpelib.util;

import android.util.Log;

/**
 * The log of the audio and video player.
 */
public class EuterpeLog {

    private static final String TAG = "Euterpe";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
