package com.galvonex.assistant;

import android.util.LruCache;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Rendered card views, held weakly by answer id and page, so a page shown again while its view is
 * still alive is not rendered again.
 */
public class CardViewCache {

    private static final CardViewCache INSTANCE = new CardViewCache();

    private final LruCache<String, WeakReference<View>> views = new LruCache<>(30);

    public static CardViewCache getInstance() {
        return INSTANCE;
    }

    public String buildKey(String modelId, int index) {
        return modelId + "#" + index;
    }

    public View getCachedView(String key) {
        WeakReference<View> ref = views.get(key);
        return ref == null ? null : ref.get();
    }

    public void putView(String key, View view) {
        views.put(key, new WeakReference<>(view));
    }
}
