package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Withdraws a sent message for everyone in the chat.
 */
public class RecallMsgRequest extends NetRequest {

    public String groupId;
    public String msgId;

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/recallMessage.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("groupId", groupId).add("msgId", msgId).build();
    }
}
