package com.dornemex.xuntong.lightapp.runtime.sa.delegate;

/**
 * Given to the bridge as a default argument: the id of the light app whose page makes the calls.
 */
public interface IOperationAppIdProvider {

    String getAppId();
}
