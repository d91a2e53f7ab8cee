/*
 * Notifier for systems below Android O, which have no channels: createChannel returns null,
 * cleanup does nothing, and builders ignore the channel id.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

/**
 * 兼容8.0以下
 */

public class LegacyNotifier extends BaseNotifier {

    @Override
    public void cleanup() {
        //没有渠道，故无清除
    }

    @Override
    NotificationChannel createChannel(String channelId, String channelName, int notificationImportance, @Nullable Uri soundUri) {
        return null;
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Channel-less builder, so the channelId argument is dropped.
        return new NotificationCompat.Builder(context);
    }
}
