package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Payload of the APP_BACK event: the light app the user came back from.
 */
public class AppBackData {
    public String appId;
}
