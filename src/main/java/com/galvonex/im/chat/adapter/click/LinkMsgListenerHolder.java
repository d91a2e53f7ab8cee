package com.galvonex.im.chat.adapter.click;

import android.view.View;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.listener.link.LinkMsgListener;

/**
 * 处理点击过程回调
 */
public class LinkMsgListenerHolder {

    private ChatContext chatContext;

    public LinkMsgListenerHolder(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    /**
     * The link is the view's tag, its app id is tagged under the view id and the message under
     * the view id + 1.
     */
    public LinkMsgListener linkMsgListener = new LinkMsgListener() {
        @Override
        public void onClick(View view) {
            String url = (String) view.getTag();
            String appId = (String) view.getTag(view.getId());
            RecMessageItem msg = (RecMessageItem) view.getTag(view.getId() + 1);
            chatContext.openWebpage(url, null, appId, msg, chatContext.itemModel.group, 0);
        }
    };
}
