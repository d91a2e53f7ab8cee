package com.melvenix.android.ui.model;

import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.entity.EmotionData;

/**
 * The user's collected stickers as the sticker editor sees them.
 */
public class EmotionEditModel {

    /**
     * Whether the sticker with this file id is already collected.
     */
    public boolean hasEmotion(String fileId) {
        for (EmotionData data : EmotionCache.getInstance().getCollected().getEmotions()) {
            if (data.getFileId() != null && data.getFileId().equals(fileId)) {
                return true;
            }
        }
        return false;
    }
}
