package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Told when the hosted page reports that it has loaded.
 */
public interface LoadedCallback {
    void onLoaded();
}
