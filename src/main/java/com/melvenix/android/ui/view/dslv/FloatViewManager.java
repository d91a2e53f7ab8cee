/*
 * Builds the floating image shown while a list row is dragged by copying the row's drawing cache
 * into a bitmap shown in a reused ImageView, and releases that bitmap when the float view is
 * destroyed; onCreateFloatView must have run before onDestroyFloatView, as both share floatBitmap.
 */
package com.melvenix.android.ui.view.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class FloatViewManager implements DragSortListView.DragFloatViewCallbacks
{
    private Bitmap floatBitmap;
    private ImageView floatView;
    private int backgroundColor = Color.BLACK;
    private ListView mListView;

    public FloatViewManager(ListView paramListView)
    {
        this.mListView = paramListView;
    }

    @Override
    public void onDestroyFloatView(View floatViewr)
    {
        ((ImageView) floatViewr).setImageDrawable(null);
        // The image is detached from the view before the bitmap is recycled.
        this.floatBitmap.recycle();
        this.floatBitmap = null;
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint)
    {
    }

    @Override
    public View onCreateFloatView(int position)
    {
        // The position is a data position, so headers are added back and the first visible
        // position subtracted; an off-screen row gives null.
        View view = this.mListView.getChildAt(position + this.mListView.getHeaderViewsCount() - this.mListView.getFirstVisiblePosition());

        if (view == null)
        {
            return null;
        }
        // Pressed state is cleared first so the snapshot shows the row unpressed.
        view.setPressed(false);
        view.setDrawingCacheEnabled(true);
        this.floatBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        if (this.floatView == null)
            this.floatView = new ImageView(this.mListView.getContext());
        this.floatView.setBackgroundColor(this.backgroundColor);
        this.floatView.setPadding(0, 0, 0, 0);
        this.floatView.setImageBitmap(this.floatBitmap);
        // The float view takes the row's width and height.
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(view.getWidth(), view.getHeight());
        this.floatView.setLayoutParams(localLayoutParams);


        return this.floatView;
    }

    public void setBackgroundColor(int color)
    {
        this.backgroundColor = color;
    }
}
