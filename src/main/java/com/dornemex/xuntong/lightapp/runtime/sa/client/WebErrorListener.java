package com.dornemex.xuntong.lightapp.runtime.sa.client;

/**
 * Told when the main page failed to load for a network reason (timeout or unknown host), so the
 * host can offer a retry.
 */
public interface WebErrorListener {

    void onError(int errorCode, String url);

    interface Holder {
        void setErrorListener(WebErrorListener listener);
    }
}
