/*
 * Response that wraps one YunMessage together with its identifiers: group id, message id, client
 * message id, send time kept as a string, and an int sequence number. It extends BaseResponse
 * without a type argument, so the parent supplies no typed payload.
 */
package com.galvonex.imsdk.model;

import com.galvonex.imsdk.entity.YunMessage;

public class MessageRecord extends BaseResponse {
    private YunMessage msg;

    public YunMessage getMsg() {
        return msg;
    }

    public void setMsg(YunMessage msg) {
        this.msg = msg;
    }

    private String groupId;
    private String msgId;
    //消息时间
    private String sendTime;
    private String clientMsgId;
    /**
     * A plain int that stays 0 until setSeqNo is called.
     */
    private int seqNo;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String getGroupId() {
        return groupId;
    }


    public String getMsgId() {
        return msgId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
