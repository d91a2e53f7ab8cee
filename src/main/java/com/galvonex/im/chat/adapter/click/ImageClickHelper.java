/*
 * Passes a tapped image message to ChatActivity.showImage when the chat context's activity is a
 * ChatActivity; with any other activity the click does nothing.
 */
package com.galvonex.im.chat.adapter.click;

import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 处理点击过程回调
 */
public class ImageClickHelper {

    private ChatContext chatContext;

    public ImageClickHelper(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface ImageClickListener {
        void onClick(ImageMsgEntity entity);
    }

    public ImageClickListener imageClickListener = new ImageClickListener() {
        @Override
        public void onClick(ImageMsgEntity entity) {
            // instanceof is also false for a null mActivity, so no cast happens then; chatContext
            // itself must be non-null.
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).showImage(entity);
            }
        }
    };
}
