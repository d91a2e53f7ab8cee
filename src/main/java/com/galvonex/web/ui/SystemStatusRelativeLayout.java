/*
 * RelativeLayout that applies system window insets except the top one. Its content is not pushed
 * down below the status bar, while the side and bottom insets still apply.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SystemStatusRelativeLayout extends RelativeLayout {

    public SystemStatusRelativeLayout(Context context) {
        super(context);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SystemStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (insets != null) {
            // Zeroing top in place changes the caller's Rect; a null Rect is replaced by an empty
            // one so the superclass always receives a value.
            insets.top = 0;
        } else insets = new Rect(0, 0, 0, 0);
        return super.fitSystemWindows(insets);
    }
}
