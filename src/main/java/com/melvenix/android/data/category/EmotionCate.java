package com.melvenix.android.data.category;

import com.melvenix.android.data.entity.EmotionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of stickers in the emoji panel; a sticker's image is its package's base uri plus its
 * relative path.
 */
public class EmotionCate {

    private final String baseUri;
    private final List<EmotionData> emotions = new ArrayList<>();

    public EmotionCate(String baseUri) {
        this.baseUri = baseUri;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public List<EmotionData> getEmotions() {
        return emotions;
    }
}
