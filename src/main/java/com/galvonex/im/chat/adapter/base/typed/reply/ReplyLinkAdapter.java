/*
 * Renders reply messages of the link kind with the reply app-share layouts: createContentHolder
 * builds a ReplyLinkViewHolder holding the activity and call-message listener, and bindData hands
 * each entity to it.
 */
package com.galvonex.im.chat.adapter.base.typed.reply;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.base.BaseMessageAdapter;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder;
import com.galvonex.im.chat.adapter.holder.reply.ReplyLinkViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;

public class ReplyLinkAdapter extends BaseMessageAdapter<ReplyLinkMsgEntity, ReplyLinkViewHolder> {

    private CallMsgListenerHolder.CallMsgListener clickListener;

    public ReplyLinkAdapter(Activity activity, CallMsgListenerHolder.CallMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull ReplyLinkViewHolder holder, @NonNull ReplyLinkMsgEntity data, ChatItemModel model, int position) {
        // Both the entity and its ChatItemModel go to the holder, which does the actual view work.
        holder.bindData(data,model);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // A view type of -2 gives the left layout and 0 gives the right one; the split point is
        // -1, inclusive on the left side.
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_reply_app_share
                : R.layout.message_right_reply_app_share, parent, false);
        return new ReplyLinkViewHolder(activity, view, clickListener);
    }


}
