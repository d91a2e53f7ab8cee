package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose rows are made and bound by item delegates (the
 * first delegate that takes an item is its view type), with a click listener on the whole row.
 */
public class RecyclerClickHelper<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * A click or long click on a row.
     */
    public abstract static class ItemClickListener {
        public abstract void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    /**
     * An item click listener whose hooks may both be left as they are.
     */
    public abstract static class OnItemClickCallback extends ItemClickListener {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        }
    }

    protected Context mContext;
    /**
     * The items shown; mItems and dataList are the same list.
     */
    protected List<T> mItems;
    protected List<T> dataList;
    private final List<ItemDelegate<T>> delegates = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public RecyclerClickHelper(Context context, List<T> items) {
        this.mContext = context;
        this.mItems = items == null ? new ArrayList<T>() : items;
        this.dataList = mItems;
    }

    public RecyclerClickHelper<T> addItemDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public RecyclerClickHelper<T> addItemViewDelegate(ItemDelegate<T> delegate) {
        return addItemDelegate(delegate);
    }

    public List<T> getDataList() {
        return mItems;
    }

    public List<T> getDatas() {
        return mItems;
    }

    public void setDataList(List<T> items) {
        this.mItems = items == null ? new ArrayList<T>() : items;
        this.dataList = mItems;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        setOnItemClickListener(callback);
    }

    public void setRecyclerItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("no item delegate for position " + position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemViewHolder holder = ItemViewHolder.create(mContext, parent, delegates.get(viewType).getLayoutId());
        onViewHolderCreated(holder, holder.getConvertView());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return itemClickListener != null && position != RecyclerView.NO_POSITION
                        && itemClickListener.onItemLongClick(v, holder, position);
            }
        });
        return holder;
    }

    /**
     * Called once per new row, to set up listeners of its child views.
     */
    public void onViewHolderCreated(ItemViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        T item = mItems.get(position);
        delegates.get(getItemViewType(position)).bind(holder, item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindHolder(holder, position, payloads);
    }

    /**
     * Binds the row; payloads as given to notifyItemChanged (empty for a full bind).
     */
    public void onBindHolder(@NonNull ItemViewHolder holder, int position, @NonNull List payloads) {
        onBindViewHolder(holder, position);
    }
}
