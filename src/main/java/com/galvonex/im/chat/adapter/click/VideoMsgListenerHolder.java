package com.galvonex.im.chat.adapter.click;

import android.widget.ImageView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 处理点击过程回调
 */
public class VideoMsgListenerHolder {

    private ChatContext chatContext;

    public VideoMsgListenerHolder(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface VideoMsgListener {
        void onClick(VideoMsgEntity entity, CircleProgressView progressView, ImageView playIcon, String thumbnailUrl, int position);
    }

    public VideoMsgListener videoMsgListener = new VideoMsgListener() {
        @Override
        public void onClick(VideoMsgEntity entity, CircleProgressView progressView, ImageView playIcon, String thumbnailUrl, int position) {
            // A video still uploading or compressing is not opened.
            if (entity.status == 3) {
                return;
            }
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).openImagePreview(entity);
            }
        }
    };
}
