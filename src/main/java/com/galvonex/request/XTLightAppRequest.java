package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a light app's callback URL for the content of a share into a chat. The form names who shares to
 * where: the person (code) or group, the sharer's network and identity ids, the text, the chat's name and
 * avatar, the @-mentioned persons and the group type. The answer's data is the message content.
 */
public class XTLightAppRequest extends Request<String> {
    private final Map<String, String> params = new HashMap<>();

    public XTLightAppRequest(String callbackUrl, Response.Listener<String> listener) {
        super(POST, callbackUrl, listener);
    }

    public void setParams(String userId, String groupId, String openEid, String oId, String content,
                          String name, String avatar, String notifyTo, String groupType) {
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("open_eid", openEid);
        params.put("oId", oId);
        params.put("content", content);
        params.put("name", name);
        params.put("avatar", avatar);
        params.put("notifyTo", notifyTo);
        params.put("groupType", groupType);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
