package com.melvenix.android.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn in place of an emoji's text name, so emoji spans can be told from other styling.
 */
public class EmojiImageSpan extends ImageSpan {
    public EmojiImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
