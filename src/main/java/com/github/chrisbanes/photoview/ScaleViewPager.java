package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that knows the view shown on the current page, so that a drag can scale and move that
 * view. Not part of the PhotoView library: the app's own pager, kept in that package.
 */
public class ScaleViewPager extends ViewPager {

    protected View currentShowView;

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentShowView(View currentShowView) {
        this.currentShowView = currentShowView;
    }
}
