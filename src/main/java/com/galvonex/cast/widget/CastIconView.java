package com.galvonex.cast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "cast to screen" button of the file preview.
 */
public class CastIconView extends ImageView {
    public CastIconView(Context context) {
        super(context);
    }

    public CastIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
