package com.galvonex.assistant;

import android.util.LruCache;
import android.view.View;

/**
 * Rendered card views, kept by answer id and page so a page shown again is not rendered again.
 */
public class CardViewCache {

    private static final CardViewCache INSTANCE = new CardViewCache();

    private final LruCache<String, View> views = new LruCache<>(30);

    public static CardViewCache getInstance() {
        return INSTANCE;
    }

    public String buildKey(String modelId, int index) {
        return modelId + "#" + index;
    }

    public View getCachedView(String key) {
        return views.get(key);
    }

    public void putView(String key, View view) {
        views.put(key, view);
    }
}
