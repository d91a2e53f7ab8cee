package com.galvonex.im.session;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the messages of one chat from the server. Each load asks for the messages after (type
 * "new") or before (type "old") a message id; they are cached and handed to the callback on the
 * main thread. The code tells the callback which load it was (101 first load, 102 after the
 * cached messages, 103 after a group change, 400 after the group was created).
 */
public class MessageUtils {

    private static final int PAGE_SIZE = 50;

    public interface SendCallback {
        void onError(String errorMsg, int errorCode);

        void onSuccess(@NonNull List<RecMessageItem> newMessages, String msgId, int msgNo, boolean haveMoreMsg);
    }

    private final String groupId;
    private final String userId;
    private final String publicId;
    private final SendCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean singleChat;
    private boolean groupCreated;
    private volatile boolean hasMore;

    public MessageUtils(String groupId, String userId, String publicId, SendCallback callback) {
        this.groupId = groupId;
        this.userId = userId;
        this.publicId = publicId;
        this.callback = callback;
    }

    public void setSingleChat(boolean singleChat) {
        this.singleChat = singleChat;
    }

    public void setGroupCreated(boolean groupCreated) {
        this.groupCreated = groupCreated;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadMessages(final String lastMsgId, final String type, final int code) {
        // A chat that has no group yet has nothing on the server, unless it was just created.
        if (TextUtils.isEmpty(groupId) && !groupCreated && !singleChat) {
            return;
        }
        NetworkManager.getInstance().enqueue(new PureJSONRequest<JSONObject>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/groupMsgList.action"), new Response.Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                final List<RecMessageItem> list = parseMessages(data.optJSONArray("list"));
                hasMore = data.optBoolean("more");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (RecMessageItem item : list) {
                            MsgCacheItem.insertOrUpdate(item.groupId, item, false);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(list, lastMsgId, code, hasMore);
                            }
                        });
                    }
                }).start();
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onError(exception.getMessage(), exception.getErrorCode());
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                JSONObject json = new JSONObject();
                json.put("groupId", groupId);
                json.put("userId", userId);
                json.put("publicId", publicId);
                json.put("lastMsgId", lastMsgId);
                json.put("type", type);
                json.put("count", PAGE_SIZE);
                return json.toString();
            }

            @Override
            protected JSONObject parse(String data) {
                try {
                    return data == null ? new JSONObject() : new JSONObject(data);
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }
        });
    }

    private List<RecMessageItem> parseMessages(JSONArray array) {
        List<RecMessageItem> list = new ArrayList<>();
        String me = Me.get().id;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            RecMessageItem item = new RecMessageItem();
            item.msgId = json.optString("msgId");
            item.groupId = json.optString("groupId", groupId);
            item.fromUserId = json.optString("fromUserId");
            item.toUserId = json.optString("toUserId", null);
            item.nickname = json.optString("nickname", null);
            item.publicId = json.optString("publicId", publicId);
            item.content = json.optString("content");
            item.msgType = json.optInt("msgType");
            item.msgLen = json.optInt("msgLen");
            item.sendTime = json.optString("sendTime");
            item.paramJson = json.isNull("param") ? null : json.optString("param");
            item.important = json.optBoolean("important");
            item.traceless = json.optBoolean("traceless");
            item.direction = TextUtils.equals(me, item.fromUserId) ? 1 : 2;
            item.status = item.direction == 1 ? 1 : json.optInt("status", 0);
            item.isMiddle = item.msgType == 0 || item.msgType == 9;
            list.add(item);
        }
        return list;
    }
}
