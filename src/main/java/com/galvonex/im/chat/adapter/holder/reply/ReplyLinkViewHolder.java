package com.galvonex.im.chat.adapter.holder.reply;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.holder.TextMsgViewHolder;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder.CallMsgListener;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.web.ui.WebLauncher;

/**
 * A reply to a link or share: the text of the reply and the quoted title, which opens the link.
 */
public class ReplyLinkViewHolder extends TextMsgViewHolder {

    private TextView replyTitle;

    public ReplyLinkViewHolder(Activity activity, View view, CallMsgListener listener) {
        super(activity, view, listener);
        replyTitle = (TextView) view.findViewById(R.id.chatting_msg_item_reply_title);
    }

    public void bindData(final ReplyLinkMsgEntity entity, ChatItemModel model) {
        super.bindData(entity, model);
        replyTitle.setText(entity.replyTitle);
        replyTitle.setOnClickListener(TextUtils.isEmpty(entity.replyURI) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.startUrl(activity, entity.replyURI);
            }
        });
    }
}
