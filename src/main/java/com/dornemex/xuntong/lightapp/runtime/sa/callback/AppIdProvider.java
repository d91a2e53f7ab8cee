package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Gives the light app id of the hosted page.
 */
public interface AppIdProvider {
    String getAppId();
}
