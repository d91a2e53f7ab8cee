package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NetParam;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group with the given people; userIds go as one comma-separated value.
 */
public class CreateGroupRequest extends NetRequest {
    private List<String> personIds = new ArrayList<>();

    @Override
    public void initRequest() {
        setMethod("POST");
        setUrl(7, "xuntong/ecLite/convers/createGroup.action");
    }

    @Override
    public NetParam[] getParams() {
        return NetParam.add("userIds", TextUtils.join(",", personIds)).build();
    }

    public void addPersonId(String personId) {
        personIds.add(personId);
    }
}
