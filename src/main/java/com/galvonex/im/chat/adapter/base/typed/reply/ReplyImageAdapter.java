/*
 * Renders reply messages of the image kind: createContentHolder picks the left or right
 * reply-image layout from the view type and builds a ReplyImageViewHolder, and bindData forwards
 * the entity together with its ChatItemModel.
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
import com.galvonex.im.chat.adapter.holder.reply.ReplyImageViewHolder;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;

public class ReplyImageAdapter extends BaseMessageAdapter<ReplyImageMsgEntity, ReplyImageViewHolder> {

    private CallMsgListenerHolder.CallMsgListener clickListener;

    public ReplyImageAdapter(Activity activity, CallMsgListenerHolder.CallMsgListener clickListener){
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void bindData(@NonNull ReplyImageViewHolder holder, @NonNull ReplyImageMsgEntity data, ChatItemModel model, int position) {
        // The model is passed along with the entity, so the holder receives per-item state as well
        // as the message.
        holder.bindData(data, model);
    }

    @Override
    protected BaseMsgViewHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // Any view type at or below -1 selects the left layout, for example -1 or -3; zero and
        // positive values select the right one.
        View view = layoutInflater.inflate(viewType <= -1
                ? R.layout.message_left_reply_image
                : R.layout.message_right_reply_image, parent, false);
        return new ReplyImageViewHolder(activity,view,clickListener);
    }


}
