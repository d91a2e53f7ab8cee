/*
 * Shows a placeholder for a message this chat cannot render, with the item's content formatted
 * into the chat_message_type_unkonw string. Taps on it go to UnknownMsgListener without any
 * message data.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.UnknownMsgListenerHolder.UnknownMsgListener;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;

public class UnknownMsgViewHolder extends BaseMsgViewHolder {

    private Activity activity;
    private TextView contentView;
    private UnknownMsgListener listener;

    public UnknownMsgViewHolder(Activity activity, View view, UnknownMsgListener l) {
        super(view);

        this.activity = activity;
        this.listener = l;

        contentView = (TextView) view.findViewById(R.id.chatting_msg_item_tv_content);
    }

    /**
     * item must be non-null; its content is the format argument for the string resource.
     */
    public void bindData(RecMessageItem item) {
        contentView.setText(activity.getResources().getString(R.string.chat_message_type_unkonw, item.content));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

}
