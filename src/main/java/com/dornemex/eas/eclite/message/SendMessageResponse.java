package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * The server's answer to a sent message: the message's id, group and time, or the error.
 */
public class SendMessageResponse extends SendResponse {

    private final SendMessageItem sendMessageItem;
    private boolean ok;
    private int errorCode;
    private String error;
    private String groupId;
    private String msgId;
    private String sendTime;

    public SendMessageResponse(SendMessageItem sendMessageItem) {
        this.sendMessageItem = sendMessageItem;
    }

    public SendMessageItem getSendMessageItem() {
        return sendMessageItem;
    }

    public boolean isOk() {
        return ok;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getSendTime() {
        return sendTime;
    }

    public void setSuccess(String groupId, String msgId, String sendTime) {
        this.ok = true;
        this.groupId = groupId;
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public void setFailure(int errorCode, String error) {
        this.ok = false;
        this.errorCode = errorCode;
        this.error = error;
    }
}
