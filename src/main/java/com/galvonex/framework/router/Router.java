package com.galvonex.framework.router;

import android.content.Context;

/**
 * Opens the app's screens by route URI (cloudhub://...) and hands their results back to the
 * waiting callbacks.
 */
public class Router {

    public static RouteRequest build(Context context, String uri) {
        return new RouteRequest(context, uri);
    }

    /**
     * Like {@link #build}; the route starts when its callback is set.
     */
    public static RouteRequest open(Context context, String uri) {
        return build(context, uri);
    }

    /**
     * Hands the result of a routed screen to the callback waiting under callbackId (the
     * "callback_id" extra the screen was started with); nothing happens when none waits.
     */
    public static void sendResult(boolean success, String callbackId, Object result) {
        RouterCallback callback = RouteRequest.takeCallback(callbackId);
        if (callback != null) {
            callback.onResult(success, result);
        }
    }
}
