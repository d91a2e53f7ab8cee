package com.melvenix.android.data.prefs.hybrid;

import android.support.v4.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs of hybrid apps whose pages were prepared ahead: per app id, whether the page is ready and
 * its URL. Taking an entry removes it, so a page is used once.
 */
public class HybridPreloadCache {

    private static final Map<String, Pair<Boolean, String>> PRELOADED = new HashMap<>();

    public static synchronized Pair<Boolean, String> takePreloadedUrl(String appId) {
        return PRELOADED.remove(appId);
    }
}
