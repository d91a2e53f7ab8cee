package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * Opens the chat with a person or a public account.
 */
public class ChatUtils {

    public static void openChat(Activity activity, String name, String personId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("userId", personId);
        intent.putExtra("title", name);
        activity.startActivity(intent);
    }

    /**
     * The event data goes along as extra "pubAccEventData" for the account's first message.
     */
    public static void openPubAccountChat(Activity activity, PersonDetail account, String eventData) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("userId", account.id);
        intent.putExtra("title", account.name);
        intent.putExtra("pubAccEventData", eventData);
        activity.startActivity(intent);
    }
}
