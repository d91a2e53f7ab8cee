package com.galvonex.im.forward;

import android.app.Activity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Saves messages to the user's favorites: one message, or several as one merged record of the chat.
 */
public class ChatMessageForwarder {

    public interface ForwardCallback {
        void onForwardSuccess();
    }

    public static void collect(Activity activity, RecMessageItem msg, ForwardCallback callback) {
        send(Collections.singletonList(msg), null, null, null, callback);
    }

    public static void collect(Activity activity, List<RecMessageItem> msgs, String groupId, String headerUrl, String groupName,
                               ForwardCallback callback) {
        send(msgs, groupId, headerUrl, groupName, callback);
    }

    private static void send(final List<RecMessageItem> msgs, final String groupId, final String headerUrl, final String groupName,
                             final ForwardCallback callback) {
        NetworkManager.getInstance().enqueue(new PureJSONRequest<Boolean>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/collect.action"), new Response.Callback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onForwardSuccess();
                }
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONArray list = new JSONArray();
                for (RecMessageItem msg : msgs) {
                    list.put(new JSONObject().put("msgId", msg.msgId).put("groupId", msg.groupId)
                            .put("msgType", msg.msgType).put("content", msg.content).put("param", msg.paramJson));
                }
                return new JSONObject().put("messages", list).put("groupId", groupId).put("headerUrl", headerUrl)
                        .put("groupName", groupName).toString();
            }

            @Override
            protected Boolean parse(String data) {
                return Boolean.TRUE;
            }
        });
    }
}
