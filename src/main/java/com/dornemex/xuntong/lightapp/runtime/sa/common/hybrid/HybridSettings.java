package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/** TODO core */
public class HybridSettings {
}
