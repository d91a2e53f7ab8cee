/*
 * Sets item offsets for a grid RecyclerView so that cells line up with fixed outer edges, a fixed
 * column gap, a top margin on the first row, and a bottom gap under every row. Rows before
 * headerCount get no offsets. When a GridLayoutManager is attached, its span count is read again
 * on every call, so a later change in span count takes effect the next time offsets are computed.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.logsdk.AppLog;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "d";
    private int edgeSpacing;
    private int cellSpacing;

    private int verticalSpacing;

    private int itemWidth;

    private int topMargin;

    private int spanCount;

    private int headerCount;
    private GridLayoutManager gridLayoutManager;

    //构造函数
    public GridSpacingDecoration(int itemWidth, int edgeSpacing, int verticalSpacing, int topMargin, int spanCount) {
        this.itemWidth = itemWidth;
        this.edgeSpacing = edgeSpacing;
        this.verticalSpacing = verticalSpacing;
        this.topMargin = topMargin;
        this.spanCount = spanCount;
        // Total horizontal offset per cell. For example, edgeSpacing 16, itemWidth 8 and spanCount
        // 3 give (32 + 16) / 3 = 16.
        this.cellSpacing = (edgeSpacing * 2 + itemWidth * (spanCount - 1)) / spanCount;
    }

    private int calcCellSpacing(int spanCount) {
        return (edgeSpacing * 2 + itemWidth * (spanCount - 1)) / spanCount;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.gridLayoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Header rows end up with a negative position and keep whatever offsets the framework set
        // in outRect.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        AppLog.logDebug(TAG, "getItemOffsets: " + position);
        if (gridLayoutManager != null) {
            spanCount = gridLayoutManager.getSpanCount();
            cellSpacing = calcCellSpacing(spanCount);
        }

        // Only positions in the first row get the top margin.
        if (position < spanCount) {
            outRect.top = topMargin;
        }
        // split the total horizontal offset evenly across the columns
        outRect.left = edgeSpacing + position % spanCount * (itemWidth - cellSpacing);
        outRect.right = cellSpacing - outRect.left;
        outRect.bottom = verticalSpacing;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
}
