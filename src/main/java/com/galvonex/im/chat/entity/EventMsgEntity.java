package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event message (type 9) read from its parameters: which message it withdraws and how
 * ("withdrawMsgType", for example "delete").
 */
public class EventMsgEntity extends RecMessageItem {

    private static final long serialVersionUID = 1L;

    public String withdrawMsgId;
    public String withdrawMsgType;

    public EventMsgEntity(RecMessageItem msg) {
        msgId = msg.msgId;
        groupId = msg.groupId;
        fromUserId = msg.fromUserId;
        msgType = msg.msgType;
        content = msg.content;
        sendTime = msg.sendTime;
        paramJson = msg.paramJson;
        if (msg instanceof EventMsgEntity) {
            withdrawMsgId = ((EventMsgEntity) msg).withdrawMsgId;
            withdrawMsgType = ((EventMsgEntity) msg).withdrawMsgType;
        } else if (paramJson != null) {
            try {
                JSONObject param = new JSONObject(paramJson);
                withdrawMsgId = param.optString("withdrawMsgId", null);
                withdrawMsgType = param.optString("withdrawMsgType", null);
            } catch (JSONException ignored) {
                // not an event message: nothing withdrawn
            }
        }
    }
}
