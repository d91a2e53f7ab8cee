package com.galvonex.framework.router;

/**
 * A route's typed result: onResult with the data the opened screen handed back, or onFail.
 */
public interface ResultCallback<T> {

    void onResult(boolean success, T result);

    void onFail(Object error);
}
