package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A red packet of the payment partner (type 13); only its greeting, redMessage, is shown.
 */
public class JrmfRpMsgEntity extends RecMessageItem {

    public String redMessage;

    public JrmfRpMsgEntity() {
    }

    public JrmfRpMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
        if (paramJson != null) {
            try {
                redMessage = new JSONObject(paramJson).optString("redMessage");
            } catch (Exception e) {
                redMessage = content;
            }
        }
    }
}
