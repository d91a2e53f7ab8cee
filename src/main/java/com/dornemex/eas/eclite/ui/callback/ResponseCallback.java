package com.dornemex.eas.eclite.ui.callback;

/**
 * Receives the answer of a request of the older network layer on the main thread. Implementers
 * override one of the hooks; the sender calls onResponse, which reaches whichever was overridden.
 */
public abstract class ResponseCallback<T> {

    public void onResponse(Object response) {
        onResult(response);
    }

    @SuppressWarnings("unchecked")
    public void onResult(Object response) {
        handleResponse((T) response);
    }

    public void handleResponse(T response) {
    }
}
