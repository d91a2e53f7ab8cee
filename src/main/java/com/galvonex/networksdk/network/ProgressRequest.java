package com.galvonex.networksdk.network;

import com.galvonex.networksdk.request.Request;

/**
 * A request (typically an upload) that reports its progress, 0 to 100.
 */
public abstract class ProgressRequest<T> extends Request<T> {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private ProgressListener progressListener;

    public ProgressRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    protected void publishProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }
}
