/*
 * Writes debug messages to the Android log, but only while the static DEBUG flag is set.
 */
package com.zennoria.meeting.sdk.agora;

import android.util.Log;

class AgoraLogger {
    private static final String TAG = "c";
    static boolean DEBUG = true;

    static void log(String msg) {
        if(DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
