package com.galvonex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the device for its OAID. The OAID comes from the phone maker's identifier service, which
 * this build has no access to, so the answer is always empty (delivered on the main thread, as the
 * service would).
 */
public class OaidFetcher {

    public static void fetch(Context context, final OaidProvider.Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onOaidResult("");
            }
        });
    }
}
