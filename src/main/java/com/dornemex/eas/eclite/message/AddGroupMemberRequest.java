package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds people to a group; userIds go as one comma-separated value.
 */
public class AddGroupMemberRequest extends NetRequest {
    private String groupId;
    private List<String> personIds = new ArrayList<>();

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/addGroupUser.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("groupId", groupId).add("userIds", TextUtils.join(",", personIds)).build();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void addPersonId(String personId) {
        personIds.add(personId);
    }
}
