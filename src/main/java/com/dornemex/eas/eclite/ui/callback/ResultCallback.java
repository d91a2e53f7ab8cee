package com.dornemex.eas.eclite.ui.callback;

/**
 * Receives the outcome of an operation.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
