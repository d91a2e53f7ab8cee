package com.galvonex.framework.router;

/**
 * Receives the outcome of a route: whether the opened screen succeeded and the data it handed back.
 */
public interface RouterCallback {

    void onResult(boolean success, Object result);
}
