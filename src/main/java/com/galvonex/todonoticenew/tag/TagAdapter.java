package com.galvonex.todonoticenew.tag;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.config.AppConfig;
import com.galvonex.todo.res.R;

import java.util.List;

/**
 * 标签列表的RecyclerView适配器
 *
 */
public class TagAdapter extends RecyclerView.Adapter {

    private List<TodoTag> tags;
    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnTagSelectedListener listener = null;

    public TagAdapter(List<TodoTag> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return createTagViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because createTagViewHolder is the only place that creates holders.
        bindViewHolder((TagViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @NonNull
    public TagViewHolder createTagViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Inflates with the application context from AppConfig and does not attach the view
        // (false), so the RecyclerView adds the row itself.
        View view = LayoutInflater.from(AppConfig.getApplication())
                .inflate(R.layout.todo_notice_tag_item, viewGroup, false);
        return new TagViewHolder(view);
    }

    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(@NonNull TagViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // Leaves the row untouched when the position is at or past the list size, or when the
        // entry is null.
        if(tags.size() <= position){
            return;
        }
        final TodoTag tag = tags.get(position);
        if(tag == null){
            return;
        }
        viewHolder.tagNameView.setText(tag.getTagName());
        // Both branches set color and background, because a recycled holder still carries the
        // previous row's styling.
        if(tag.isSelect()){
            viewHolder.tagNameView.setTextColor(
                    viewHolder.tagNameView.getResources().getColor(R.color.theme_fc18));
            viewHolder.tagNameView.setBackgroundResource(R.drawable.todo_tag_selected_bg);
        }else {
            viewHolder.tagNameView.setTextColor(
                    viewHolder.tagNameView.getResources().getColor(R.color.fc1));
            viewHolder.tagNameView.setBackgroundResource(R.drawable.todo_tag_bg);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Reports the position and name captured when the row was bound, not values
                    // read again at click time.
                    listener.onTagSelected(position, tag.getTagName());
                }
            }
        });
    }

    public void setTags(List<TodoTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        TextView tagNameView;

        TagViewHolder(View itemView) {
            super(itemView);
            tagNameView = itemView.findViewById(R.id.tv_tag_name);
        }
    }
}
