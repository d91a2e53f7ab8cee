package com.melvenix.android.ui.push;

import android.app.Activity;

import com.melvenix.android.ui.notification.NotificationFacade;

/**
 * Clears the new-message notifications once the user is looking at the chats.
 */
public class PushNotifier {

    public static void clearNotification(Activity activity) {
        NotificationFacade.getInstance().cancelAll();
    }
}
