/*
 * An EditText that passes its corner and background styling to a RoundViewDelegate and re-applies
 * that styling after each layout pass. Once it has real dimensions, it can also force a square
 * size.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.flyco.roundview.RoundViewDelegate;

/**
 * 支持快速设置圆角的 EditText
 */
public class RoundEditText extends EditText {

    private RoundViewDelegate delegate;

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //在布局完成后会回调，做一些其他修改
        if (delegate.isRadiusHalfHeight()) {//当半圆角开起来时，角度为高度的一半
            // The radius is the integer half of the laid-out height, so a height of 81 gives a
            // radius of 40.
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.setBgSelector();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first measure pass getWidth and getHeight are still 0, so the given specs are
        // used. Later passes force both sides to EXACTLY the larger side, so 120 by 80 becomes 120
        // by 120.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {//当宽高均>0且开起来正圆时，一切控件都是正圆
            int measureSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
