package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.handler.ResponseHandler;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;

/**
 * Sends a request of the older network layer in the background and hands the filled response to
 * the handler on the main thread, unless the activity has finished by then.
 */
public class NetManager {

    public static int send(final Activity activity, final NetRequest request, final NetResponse response,
                           final ResponseHandler handler) {
        return AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                NetClient.sendRequest(request, response);
            }

            @Override
            public void onSuccess(Object param) {
                if (activity == null || !activity.isFinishing()) {
                    handler.onResponse(response);
                }
            }

            @Override
            public void onFailure(Object param, AbsException e) {
                response.setError(-1, String.valueOf(e.getMessage()));
                onSuccess(param);
            }
        });
    }
}
