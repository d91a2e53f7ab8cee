package com.melvenix.android.data.manager;

import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.category.EmotionCate;

import java.util.Collections;
import java.util.List;

/**
 * The sticker groups of the emoji panel; here the user's collected stickers.
 */
public class EmotionManager {

    private static final EmotionManager INSTANCE = new EmotionManager();

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public List<EmotionCate> getCategories() {
        return Collections.singletonList(EmotionCache.getInstance().getCollected());
    }
}
