package com.galvonex.im.chat.adapter.click;

import android.view.View;

import com.galvonex.im.chat.entity.SmartDocumentEntity;

/**
 * 处理点击过程回调
 */
public class SmartDocumentClick {

    private ChatContext chatContext;

    public SmartDocumentClick(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface Callback {
        void onClick(View view, SmartDocumentEntity entity);
    }

    public Callback callback = new Callback() {
        @Override
        public void onClick(View view, SmartDocumentEntity entity) {
            chatContext.openWebpage(entity.webpageUrl, entity.title, null, entity, chatContext.itemModel.group, 0);
        }
    };
}
