package com.galvonex.common.ui.adapter.recycler.base;

/**
 * One item type of a multi-type RecyclerView adapter: the layout it inflates, which items it
 * takes, and how it binds one of them into the holder.
 */
public interface ItemDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void bind(ItemViewHolder holder, T t, int position);
}
