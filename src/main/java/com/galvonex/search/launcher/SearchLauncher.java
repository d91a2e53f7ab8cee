package com.galvonex.search.launcher;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.search.ingroup.SearchInGroupActivity;

/**
 * Opens the search in a chat's records, optionally for one sender.
 */
public class SearchLauncher {

    public static void startChatSearch(Activity activity, String groupId, String senderId, String senderName, boolean fromDoubleTap) {
        Intent intent = new Intent(activity, SearchInGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("senderId", senderId);
        intent.putExtra("name", senderName);
        intent.putExtra("IS_FROM_CHAT_DOUBLE_ACTION", fromDoubleTap);
        activity.startActivity(intent);
    }
}
