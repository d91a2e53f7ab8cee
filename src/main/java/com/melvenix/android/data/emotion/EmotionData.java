package com.melvenix.android.data.emotion;

/**
 * An item of the emotion panel: an emoji, a sticker, or the delete key (type -2), with the text it
 * puts into the message.
 */
public class EmotionData {

    /** The panel's delete key. */
    public static final int TYPE_DELETE = -2;

    private final int type;
    private final String info;

    public EmotionData(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
