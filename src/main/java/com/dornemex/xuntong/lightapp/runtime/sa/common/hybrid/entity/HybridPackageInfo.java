package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/** TODO core */
public class HybridPackageInfo {
}
