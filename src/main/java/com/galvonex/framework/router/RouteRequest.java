package com.galvonex.framework.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One navigation to a route URI (cloudhub://...): the activity declaring that URI in its intent
 * filter is started with the extras and flags. A callback waits under "callback_id" until the
 * target hands back a result (Router.sendResult) or the URI has no target.
 */
public class RouteRequest {

    private static final Map<String, RouterCallback> CALLBACKS = new HashMap<>();
    private static int nextCallbackId;

    private final Context context;
    private final String uri;
    private final Bundle extras = new Bundle();
    private int flags;

    public RouteRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public RouteRequest addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public RouteRequest withExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public void navigate() {
        navigate(null);
    }

    public void navigate(RouterCallback callback) {
        String callbackId = null;
        if (callback != null) {
            synchronized (CALLBACKS) {
                callbackId = String.valueOf(++nextCallbackId);
                CALLBACKS.put(callbackId, callback);
            }
            extras.putString("callback_id", callbackId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        intent.addFlags(context instanceof Activity ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            RouterCallback pending = takeCallback(callbackId);
            if (pending != null) {
                pending.onResult(false, null);
            }
        }
    }

    /**
     * Starts the route; the callback receives its outcome.
     */
    public void setCallback(RouterCallback callback) {
        navigate(callback);
    }

    /**
     * Starts the route; the callback receives the screen's result as its type.
     */
    @SuppressWarnings("unchecked")
    public <T> void setCallback(final ResultCallback<T> callback) {
        navigate(new RouterCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                callback.onResult(success, (T) result);
            }
        });
    }

    /**
     * Removes and returns the callback waiting under the id; null when there is none.
     */
    public static RouterCallback takeCallback(String callbackId) {
        synchronized (CALLBACKS) {
            return callbackId == null ? null : CALLBACKS.remove(callbackId);
        }
    }
}
