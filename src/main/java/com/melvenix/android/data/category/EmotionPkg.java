package com.melvenix.android.data.category;

/**
 * A downloaded sticker package; its stickers are sent by file id only.
 */
public class EmotionPkg extends EmotionCate {

    public EmotionPkg(String baseUri) {
        super(baseUri);
    }
}
