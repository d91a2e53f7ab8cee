package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that mention me: who sent it, when, and what it says; a tap picks the message.
 */
public class MentionMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMentionClickListener {
        void onMentionClick(View v, RecMessageItem item);
    }

    private final Context context;
    private final List<RecMessageItem> messages;
    private OnMentionClickListener listener;

    public MentionMsgAdapter(Context context, List<RecMessageItem> messages) {
        this.context = context;
        this.messages = messages == null ? new ArrayList<RecMessageItem>() : messages;
    }

    public void setOnMentionClickListener(OnMentionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecMessageItem item = messages.get(position);
        ((TextView) holder.itemView).setText(item.nickname + "  " + item.sendTime + "\n" + item.content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMentionClick(v, item);
                }
            }
        });
    }
}
