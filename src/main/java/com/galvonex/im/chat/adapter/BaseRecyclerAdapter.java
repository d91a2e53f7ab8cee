package com.galvonex.im.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvonex.im.chat.adapter.state.ChatItemModel;

/**
 * One message type's part of the chat list. The list adapter hands each row of the type to it
 * and gives it the list's data, so a row can look at its neighbours.
 */
public abstract class BaseRecyclerAdapter {

    /**
     * The chat list's rows; get returns null outside the list.
     */
    public interface DataSource {
        Object getItem(int position);

        int getItemCount();
    }

    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    protected DataSource getDataSource() {
        return dataSource;
    }

    protected int getItemPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType);

    protected abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data, int pos, Object payload);

    protected abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object data, ChatItemModel chatItemModel);
}
