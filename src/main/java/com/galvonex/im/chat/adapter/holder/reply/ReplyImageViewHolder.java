package com.galvonex.im.chat.adapter.holder.reply;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.holder.TextMsgViewHolder;
import com.galvonex.im.chat.adapter.click.CallMsgListenerHolder.CallMsgListener;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;

/**
 * A reply to an image: the text of the reply with the quoted picture under the quote.
 */
public class ReplyImageViewHolder extends TextMsgViewHolder {

    private ImageView replyImage;

    public ReplyImageViewHolder(Activity activity, View view, CallMsgListener listener) {
        super(activity, view, listener);
        replyImage = (ImageView) view.findViewById(R.id.chatting_msg_item_reply_image);
    }

    public void bindData(ReplyImageMsgEntity entity, ChatItemModel model) {
        super.bindData(entity, model);
        ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, entity.replyImgUrl, replyImage);
    }
}
