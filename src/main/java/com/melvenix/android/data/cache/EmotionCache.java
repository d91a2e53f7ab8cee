package com.melvenix.android.data.cache;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.melvenix.android.data.category.EmotionCate;
import com.melvenix.android.data.entity.EmotionData;

/**
 * The user's collected stickers, at most MAX of them.
 */
public class EmotionCache {

    private static final int MAX = 300;
    private static final EmotionCache INSTANCE = new EmotionCache();

    private final EmotionCate collected = new EmotionCate("");

    public static EmotionCache getInstance() {
        return INSTANCE;
    }

    public EmotionCate getCollected() {
        return collected;
    }

    public EmotionData getEmotion(String name) {
        for (EmotionData data : collected.getEmotions()) {
            if (data.getName().equals(name)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Adds the sticker of a sticker or image message; false when the collection is full.
     */
    public synchronized boolean addEmotion(RecMessageItem msg) {
        if (collected.getEmotions().size() >= MAX) {
            return false;
        }
        FileMsgEntity file = new FileMsgEntity(msg);
        file.parseParam();
        for (EmotionData data : collected.getEmotions()) {
            if (data.getFileId().equals(file.fileId)) {
                return true;
            }
        }
        collected.getEmotions().add(new EmotionData(file.name, file.fileId, file.fileId, "custom"));
        return true;
    }
}
