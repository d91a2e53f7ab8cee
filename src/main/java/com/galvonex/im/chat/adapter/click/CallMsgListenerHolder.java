package com.galvonex.im.chat.adapter.click;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 处理点击过程回调
 */
public class CallMsgListenerHolder {

    private ChatContext chatContext;

    public CallMsgListenerHolder(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    /**
     * Clicks inside a text message: spans for phones, e-mails, names and mentions, the reply
     * quote, a double tap on the text and the message's action button.
     */
    public interface CallMsgListener {

        void onPhoneClick(String phone, String name);

        void onEmailClick(String email);

        void onPersonNameClick(String name);

        void onMarkBlockClick(String type, String data, boolean isForward);

        void onReplyClick(String replyMsgId, boolean fromText);

        void onDoubleClickText(String text);

        void onMsgActionClick(TextMsgEntity entity, View view);
    }

    public CallMsgListener callMsgListener = new CallMsgListener() {
        @Override
        public void onPhoneClick(String phone, String name) {
            chatContext.mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }

        @Override
        public void onEmailClick(String email) {
            chatContext.mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        }

        @Override
        public void onPersonNameClick(String name) {
            // A name span carries the person id when the message named one.
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).openUserInfo(name, Cache.getPersonById(name));
            }
        }

        @Override
        public void onMarkBlockClick(String type, String data, boolean isForward) {
            // Mentions in a forwarded message name people of another chat, so they do not open.
            if (isForward || !(chatContext.mActivity instanceof ChatActivity)) {
                return;
            }
            if (MarkBlockHelper.isMentionType(type) || "__android_local_reply".equals(type)) {
                ((ChatActivity) chatContext.mActivity).openUserInfo(data, Cache.getPersonById(data));
            }
        }

        @Override
        public void onReplyClick(String replyMsgId, boolean fromText) {
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).jumpToMessage(replyMsgId);
            }
        }

        @Override
        public void onDoubleClickText(String text) {
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).showFullScreenText(text);
            }
        }

        @Override
        public void onMsgActionClick(TextMsgEntity entity, View view) {
            if (chatContext.mActivity instanceof ChatActivity) {
                ((ChatActivity) chatContext.mActivity).openMessage(entity);
            }
        }
    };
}
