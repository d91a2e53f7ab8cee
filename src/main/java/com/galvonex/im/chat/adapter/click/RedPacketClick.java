package com.galvonex.im.chat.adapter.click;

import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.util.RedPacketUtils;

/**
 * 处理点击过程回调
 */
public class RedPacketClick {

    private ChatContext chatContext;

    public RedPacketClick(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface Callback {
        void onClick(RedPacketMsgEntity entity);
    }

    /**
     * Opens the red packet's page, where it is received and its details shown.
     */
    public Callback callback = new Callback() {
        @Override
        public void onClick(RedPacketMsgEntity entity) {
            WebLauncher.startUrl(chatContext.mActivity, RedPacketUtils.getDetailUrl(entity.redId));
        }
    };
}
