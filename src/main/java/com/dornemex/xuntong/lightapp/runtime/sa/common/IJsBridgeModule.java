package com.dornemex.xuntong.lightapp.runtime.sa.common;

/** TODO core */
public interface IJsBridgeModule {
}
