package com.galvonex.im.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Translates text messages. Each change of a message's translation (1 translating, 2 shown, 3 failed, 0 hidden) is stored and broadcast locally as MSG_TRANSLATION_CHANGE.
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> translating = Collections.synchronizedSet(new HashSet<String>());

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean isTranslating(String msgId) {
        return translating.contains(msgId);
    }

    public void translate(final String groupId, final String msgId, final String content) {
        translating.add(msgId);
        notifyChange(groupId, msgId, 1, null);
        NetworkManager.getInstance().enqueue(new PureJSONRequest<String>(
                UrlUtils.buildUrl("xuntong/ecLite/convers/translate.action"), new Response.Callback<String>() {
            @Override
            protected void onSuccess(String translation) {
                translating.remove(msgId);
                notifyChange(groupId, msgId, 2, translation);
            }

            @Override
            protected void onFail(NetworkException exception) {
                translating.remove(msgId);
                notifyChange(groupId, msgId, 3, null);
            }
        }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("msgId", msgId).put("content", content).toString();
            }

            @Override
            protected String parse(String data) {
                try {
                    return new JSONObject(data).optString("translation");
                } catch (Exception e) {
                    return data;
                }
            }
        });
    }

    public void hideTranslation(String groupId, String msgId) {
        notifyChange(groupId, msgId, 0, null);
    }

    private void notifyChange(final String groupId, final String msgId, final int state, String translation) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.updateMsgTranslationState(groupId, msgId, state);
            }
        });
        Intent intent = new Intent("MSG_TRANSLATION_CHANGE");
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", state);
        intent.putExtra("INTENT_KEY_TRANSLATION", translation);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }
}
