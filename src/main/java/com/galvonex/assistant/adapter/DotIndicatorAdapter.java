package com.galvonex.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The dots under a card pager: one per card, the selected one drawn solid.
 */
public class DotIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int size;
    private int selectedIndex;

    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int dot = (int) (6 * parent.getResources().getDisplayMetrics().density);
        View view = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(dot, dot);
        params.setMargins(dot / 2, 0, dot / 2, 0);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundResource(position == selectedIndex
                ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
    }
}
