package com.galvonex.imsdk.mars.request.base;

import android.os.Bundle;

/**
 * A task the proxy queues for the Mars service: its properties (cgi_path, host, flags, ids), the request
 * body, and the hooks for the reply. Higher priority leaves the queue first.
 */
public abstract class MarsTask implements Comparable<MarsTask> {
    protected final Bundle properties = new Bundle();
    protected int priority;

    public Bundle getProperties() {
        return properties;
    }

    public abstract byte[] req2buf();

    public abstract int buf2resp(byte[] buf);

    public abstract void onTaskEnd(int errType, int errCode);

    @Override
    public int compareTo(MarsTask other) {
        return other.priority - priority;
    }
}
