package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.im.forward.activity.ForwardingSelectActivity;

/**
 * Forwarding to several chats at once.
 */
public class MultiForwardUtils {

    /**
     * Opens the chat picker in multi mode for the content of forwardIntent (the picker's own intent when
     * null).
     */
    public static void startMultiForward(Activity activity, Intent forwardIntent) {
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity, ForwardingSelectActivity.class);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("is_show_multi_forwarding", false);
        if (forwardIntent != null) {
            intent.putExtra("forward_intent", forwardIntent);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
