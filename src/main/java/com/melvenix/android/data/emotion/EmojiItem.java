package com.melvenix.android.data.emotion;

import com.melvenix.android.data.entity.EmotionData;

/**
 * An emoji of the emotion panel; its text is the emoji's name in brackets, e.g. "[微笑]".
 */
public class EmojiItem extends EmotionData {

    public static final int TYPE_EMOJI = 1;

    public EmojiItem(String info) {
        super(TYPE_EMOJI, info);
    }
}
