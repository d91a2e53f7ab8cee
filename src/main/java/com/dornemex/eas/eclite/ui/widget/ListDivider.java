package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the rows of a list, starting after the first skipRows rows (headers).
 */
public class ListDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int skipRows;

    private ListDivider(int height, int skipRows) {
        this.height = height;
        this.skipRows = skipRows;
        paint.setColor(0xFFE5E5E5);
    }

    public static ListDivider create(Context context, int heightDp, int skipRows) {
        return new ListDivider(Math.max(1, (int) (heightDp * context.getResources().getDisplayMetrics().density)), skipRows);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) >= skipRows) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= skipRows) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }
}
