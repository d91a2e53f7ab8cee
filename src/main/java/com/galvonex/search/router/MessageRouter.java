package com.galvonex.search.router;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.search.launcher.SearchLauncher;

/**
 * Goes from search to chats: a found message opens its chat at that message; a double tap on an avatar searches that sender's messages.
 */
public class MessageRouter {

    public static void start(Activity activity, String groupId, String senderId, String senderName, boolean fromDoubleTap) {
        SearchLauncher.startChatSearch(activity, groupId, senderId, senderName, fromDoubleTap);
    }

    public static void openMessage(Activity activity, String groupId, String msgId, String msgSendTime) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgSendTime", msgSendTime);
        activity.startActivity(intent);
    }
}
