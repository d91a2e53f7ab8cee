/*
 * Shows a red packet message as a single clickable title line. The constructor hides the exclusive
 * and reward layouts once, and bind sets the message text and forwards taps to
 * RedPaperClickListener with the view and entity.
 */
package com.galvonex.im.chat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.listener.redpaper.RedPaperClickListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

public class RedPaperMsgHolder extends BaseMsgViewHolder {
    private TextView titleView;
    private RedPaperClickListener<View, JrmfRpMsgEntity> listener;

    public RedPaperMsgHolder(View itemView, RedPaperClickListener<View, JrmfRpMsgEntity> listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.xtchating_item_msg_redpaper_title);
        titleView.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.xtchating_item_msg_exclusive_redpaper).setVisibility(View.GONE);
        itemView.findViewById(R.id.reward_layout).setVisibility(View.GONE);
        this.listener = listener;
    }

    /**
     * entity must be non-null, and the listener is called without a null check, so the holder
     * needs a non-null listener.
     */
    public void bind(final JrmfRpMsgEntity entity) {
        titleView.setText(entity.redMessage);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, entity);
            }
        });
    }
}
