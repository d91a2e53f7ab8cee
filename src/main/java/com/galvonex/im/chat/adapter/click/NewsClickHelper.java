package com.galvonex.im.chat.adapter.click;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.adapter.listener.news.NewsMsgListener;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 处理点击过程回调
 */
public class NewsClickHelper {

    private ChatContext chatContext;

    public NewsClickHelper(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public NewsMsgListener newsMsgListener = new NewsMsgListener() {
        @Override
        public void onNewsClick(String url, String appId, RecMessageItem msg, int index) {
            chatContext.openWebpage(url, null, appId, msg, chatContext.itemModel.group, index);
        }

        @Override
        public void onButtonClick(String url, String title, String appId, RecMessageItem msg) {
            chatContext.openWebpage(url, title, appId, msg, chatContext.itemModel.group, 0);
        }

        @Override
        public void sendMessage(SendMessageItem item) {
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).sendAndShowTip(item);
            }
        }
    };
}
