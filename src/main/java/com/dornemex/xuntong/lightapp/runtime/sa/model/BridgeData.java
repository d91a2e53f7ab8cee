package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-page bridge state: the operations waiting for an activity result. The host passes its
 * activity results in; each waiting operation is asked in turn until one takes the result.
 */
public class BridgeData {

    private final List<ActivityResultHandler> handlers = new ArrayList<>();

    public synchronized void addActivityResultHandler(ActivityResultHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeActivityResultHandler(ActivityResultHandler handler) {
        handlers.remove(handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityResultHandler> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        for (ActivityResultHandler handler : copy) {
            if (handler.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void release() {
        handlers.clear();
    }
}
