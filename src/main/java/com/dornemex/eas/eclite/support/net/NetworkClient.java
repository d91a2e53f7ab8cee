package com.dornemex.eas.eclite.support.net;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.callback.ResponseCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests of the older network layer in the background and hands the read response to the
 * callback on the main thread.
 */
public class NetworkClient {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <R extends NetResponse> void send(final NetRequest request, final R response,
                                                    final ResponseCallback<? super R> callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                NetClient.sendRequest(request, response);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
            }
        });
    }

    public static <R extends NetResponse> void sendRequest(NetRequest request, R response,
                                                           ResponseCallback<? super R> callback) {
        send(request, response, callback);
    }
}
