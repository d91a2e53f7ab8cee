package com.galvonex.im.chat.adapter.click;

import android.view.MotionEvent;
import android.view.View;

import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 处理点击过程回调
 */
public class TracelessMsgListenerHolder {

    private ChatContext chatContext;

    public TracelessMsgListenerHolder(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface TracelessMsgListener {
        boolean onTracelessTouch(View view, MotionEvent event, TracelessMsgEntity msg);
    }

    /**
     * A traceless message shows while it is pressed; letting go of a received one marks it read,
     * and it is removed from the chat.
     */
    public TracelessMsgListener tracelessMsgListener = new TracelessMsgListener() {
        @Override
        public boolean onTracelessTouch(View view, MotionEvent event, TracelessMsgEntity msg) {
            if (msg == null) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                view.setSelected(true);
                return true;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setSelected(false);
                if (msg.isLeftShow() && chatContext.mActivity instanceof ChatActivity) {
                    ((ChatActivity) chatContext.mActivity).deleteMessage(msg);
                }
                return true;
            }
            return false;
        }
    };
}
