package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The full-screen composer's frame: its content starts below a top margin that leaves room for the
 * status bar and the strip above the composer.
 */
public class DragLayout extends FrameLayout {

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopMargin(int topMargin) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).topMargin = topMargin;
                child.setLayoutParams(params);
            }
        }
    }
}
