package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter whose rows all use one layout, bound by {@link #convert}.
 */
public abstract class CommonAdapter<T> extends RecyclerClickHelper<T> {

    protected final int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        this.mLayoutId = layoutId;
        addItemDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void bind(ItemViewHolder holder, T t, int position) {
                convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    protected Context getContext() {
        return mContext;
    }

    /**
     * Binds a partial refresh (payloads as given to notifyItemChanged); by default the whole row.
     */
    protected void convert(ItemViewHolder holder, T item, int position, List<Object> payloads) {
        convert(holder, item, position);
    }

    @Override
    public void onBindHolder(ItemViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindHolder(holder, position, payloads);
        } else {
            convert(holder, mItems.get(position), position, (List<Object>) payloads);
        }
    }
}
