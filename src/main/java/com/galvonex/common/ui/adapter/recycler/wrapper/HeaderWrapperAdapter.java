package com.galvonex.common.ui.adapter.recycler.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of the wrapped adapter. Positions handed to the wrapped adapter
 * are its own (without the headers); the holders' adapter positions include them.
 */
public class HeaderWrapperAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER_BASE = 0x40000000;

    private final A innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private boolean headerEnabled;

    public HeaderWrapperAdapter(A innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    private int getHeaderCount() {
        return headerEnabled ? headerViews.size() : 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER_BASE + position;
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        if (position < getHeaderCount()) {
            return Long.MIN_VALUE + position;
        }
        int innerPosition = position - getHeaderCount();
        return innerAdapter.hasStableIds() ? innerAdapter.getItemId(innerPosition) : innerPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
            View header = headerViews.get(viewType - TYPE_HEADER_BASE);
            if (header.getLayoutParams() == null) {
                // A header inflated without a parent spans the list's width.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= getHeaderCount()) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
