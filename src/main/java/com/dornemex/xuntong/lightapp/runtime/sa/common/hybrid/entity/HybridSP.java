package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.HashMap;

/**
 * What is stored of the hybrid apps, per app id; kept as one JSON string.
 */
public class HybridSP {
    public HashMap<String, HybridSpItem> mAppInfoMap;
}
