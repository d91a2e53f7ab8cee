package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks the server for one group with its participants.
 */
public class GroupInfoRequest extends NetRequest {

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/groupInfo.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("groupId", groupId).build();
    }
}
