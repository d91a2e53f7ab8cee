package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Deletes a message of a chat for the signed-in user.
 */
public class DeleteMsgRequest extends NetRequest {

    private String groupId;
    private String msgId;
    private String publicId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/delMessage.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("groupId", groupId).add("msgId", msgId).add("publicId", publicId).build();
    }
}
