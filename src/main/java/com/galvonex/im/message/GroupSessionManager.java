package com.galvonex.im.message;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which chat the user has open, so its messages count as read.
 */
public class GroupSessionManager {

    private static final GroupSessionManager INSTANCE = new GroupSessionManager();

    public static GroupSessionManager getInstance() {
        return INSTANCE;
    }

    public void onGroupOpened(final String groupId, final boolean markRead) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<Boolean>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/groupOpened.action"), new Response.Callback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("groupId", groupId).put("markRead", markRead).toString();
            }

            @Override
            protected Boolean parse(String data) {
                return Boolean.TRUE;
            }
        });
    }
}
