package com.galvonex.im.chat.adapter.click;

import com.galvonex.update.UpdateChecker;

/**
 * 处理点击过程回调
 */
public class UnknownMsgListenerHolder {

    private ChatContext chatContext;

    public UnknownMsgListenerHolder(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface UnknownMsgListener {
        void onClick();
    }

    /**
     * A message this version cannot show offers the app update.
     */
    public UnknownMsgListener unknownMsgListener = new UnknownMsgListener() {
        @Override
        public void onClick() {
            new UpdateChecker(chatContext.mActivity).check(true);
        }
    };
}
