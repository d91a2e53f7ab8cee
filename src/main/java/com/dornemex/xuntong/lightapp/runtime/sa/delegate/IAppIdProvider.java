package com.dornemex.xuntong.lightapp.runtime.sa.delegate;

/**
 * The service of the app data and app config operations: the light app their data belongs to.
 */
public interface IAppIdProvider {

    String getAppId();
}
