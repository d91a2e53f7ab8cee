/*
 * Turns a click on a shared business card into opening its link as a light app, in the activity
 * held by the chat context given to the constructor. Callers register the public listener field.
 * It does nothing when the context, its activity or the entity is missing, or when the activity is
 * finishing.
 */
package com.galvonex.im.chat.adapter.click;

import android.text.TextUtils;

import com.melvenix.android.util.LightAppUtils;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

/**
 * 处理点击名片分享信息回调
 */
public class BusinessCardClickHelper {

    private ChatContext chatContext;

    public BusinessCardClickHelper(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public interface BusinessCardClickListener {
        void onClick(BusinessCardMsgEntity entity);
    }

    public BusinessCardClickListener businessCardClickListener = new BusinessCardClickListener() {
        @Override
        public void onClick(BusinessCardMsgEntity entity) {
            if (chatContext == null) {
                return;
            }
            if (chatContext.mActivity == null || chatContext.mActivity.isFinishing()) {
                return;
            }
            if (entity == null) {
                return;
            }
            // parseParam runs only when webpageUrl is empty, so the light-app check reads the URL
            // the entity parses for itself; links that are not light-app URLs are ignored.
            if (TextUtils.isEmpty(entity.webpageUrl)) {
                entity.parseParam();
            }
            if (LightAppUtils.isLightAppUrl(entity.webpageUrl)) {
                LightAppUtils.openLightApp(chatContext.mActivity,
                        entity.webpageUrl,
                        null);
            }
        }
    };
}
