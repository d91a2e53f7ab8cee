// Not part of PhotoView; the app imports it from this package and it is not in the tree: a ViewPager that knows
// the view shown on the current page, so that a drag can scale and move that view.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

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
