package com.melvenix.android.ui.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvenix.android.ui.adapter.AttachmentAdapter;

/**
 * 把 AttachmentAdapter 的格子按列数排进给定的 LinearLayout（每行一个水平 LinearLayout），
 * 正方形格子；每个格子的 tag 是它在适配器中的位置，点击交给 setOnClickListener 的监听。
 */
public class AttachmentGridView {
    private final LinearLayout container;
    private AttachmentAdapter adapter;
    private View.OnClickListener onClickListener;
    private int columnCount = 4;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int sideMargin;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
        }

        @Override
        public void onInvalidated() {
            layoutCells();
        }
    };

    public AttachmentGridView(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    public void setSideMargin(int margin) {
        this.sideMargin = margin;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        layoutCells();
    }

    public void setAdapter(AttachmentAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layoutCells();
    }

    private void layoutCells() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        int width = container.getWidth() > 0 ? container.getWidth()
                : container.getResources().getDisplayMetrics().widthPixels;
        int cellSize = (width - 2 * sideMargin - (columnCount - 1) * horizontalSpacing) / columnCount;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % columnCount == 0) {
                row = new LinearLayout(container.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : verticalSpacing;
                rowParams.leftMargin = sideMargin;
                rowParams.rightMargin = sideMargin;
                container.addView(row, rowParams);
            }
            View cell = adapter.getView(i, null, row);
            cell.setTag(i);
            cell.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            cellParams.leftMargin = i % columnCount == 0 ? 0 : horizontalSpacing;
            row.addView(cell, cellParams);
        }
    }

    /**
     * 页面销毁时解除与适配器的关联并清空格子
     */
    public void recycle() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        container.removeAllViews();
    }
}
