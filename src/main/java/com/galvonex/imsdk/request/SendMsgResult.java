package com.galvonex.imsdk.request;

import org.json.JSONObject;

/**
 * The data part of a send_msg reply: where the message landed and the ids the server gave it.
 */
public class SendMsgResult {
    public String groupId;
    public String msgId;
    public String clientMsgId;
    public String sendTime;
    public int seqNo;

    public void parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            groupId = json.optString("groupId");
            msgId = json.optString("msgId");
            clientMsgId = json.optString("clientMsgId");
            sendTime = json.optString("sendTime");
            seqNo = json.optInt("seqNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
