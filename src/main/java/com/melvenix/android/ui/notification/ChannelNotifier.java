/*
 * Registers one Android O notification channel per instance, chosen by the NotifyChannelType
 * passed to the constructor, and supplies builders bound to a channel id. The constructor maps the
 * type to an id and a localized name, then calls registerChannel. registerChannel asks
 * createChannel for a channel configured by that id and hands it to the shared
 * NotificationManager. COMMON and MEETING_RING are registered with high importance, the other
 * three types with default importance. cleanup removes one channel under a fixed id that differs
 * from every current NotifyChannelType id.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.config.AppConfig;
import com.galvonex.config.common.R;
import com.galvonex.logsdk.AppLog;

import java.util.List;

/**
 * 官方8.0以上的通知渠道实现
 */

public final class ChannelNotifier extends BaseNotifier {


    /**
     * Channel names are resolved once, when the class is loaded.
     */
    private final static String imChannelName = CollectionUtils2.getString(R.string.notification_channel_im);
    private final static String updateAppChannelName = CollectionUtils2.getString(R.string.notification_channel_update_app);
    private final static String meetingTimeoutChannelName = CollectionUtils2.getString(R.string.notification_channel_meeting_unanswered);
    private final static String meetingIngChannelName = CollectionUtils2.getString(R.string.notification_channel_meeting_ongoing);
    private final static String meetingRingChannelName = CollectionUtils2.getString(R.string.notification_channel_meeting_ring);

    private final NotifyChannelType channelType;


    /**
     * The type's sound URI is read at registration; it is null for a type whose URI was never set.
     * Re-creating an existing channel id does not change that channel's sound or vibration
     * settings.
     */
    @RequiresApi(api=Build.VERSION_CODES.O)
    ChannelNotifier(NotifyChannelType channelType) {
        this.channelType = channelType;
        String id;
        String name;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        switch (channelType) {
            case COMMON:
                id = NotifyChannelType.COMMON.getValue();
                name = imChannelName;
                break;
            case UPDATE_APP:
                id = NotifyChannelType.UPDATE_APP.getValue();
                name = updateAppChannelName;
                registerChannel(id, name, importance, channelType.getSoundUri());
                return;
            case MEETING_RING:
                id = NotifyChannelType.MEETING_RING.getValue();
                name = meetingRingChannelName;
                break;
            case MEETING_TIMEOUT:
                id = NotifyChannelType.MEETING_TIMEOUT.getValue();
                name = meetingTimeoutChannelName;
                registerChannel(id, name, importance, channelType.getSoundUri());
                return;
            case MEETING_ING:
                id = NotifyChannelType.MEETING_ING.getValue();
                name = meetingIngChannelName;
                registerChannel(id, name, importance, channelType.getSoundUri());
                return;
            // Returns without registering; every current constant has its own case.
            default:
                return;
        }
        //常规通知与会议响铃使用高重要性
        importance = NotificationManager.IMPORTANCE_HIGH;
        registerChannel(id, name, importance, channelType.getSoundUri());

    }

    @RequiresApi(api=Build.VERSION_CODES.O)
    private void deleteOldChannel(NotificationManager notificationManager) {
        List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
        // A null or empty channel list leaves nothing to delete.
        if (CollectionUtils2.isEmpty(channelList)) {
            return;
        }
        for (NotificationChannel channel : channelList) {
            String id = channel.getId();
            // Only the exact old update-app id is removed, and the loop stops at the first match;
            // the current UPDATE_APP id ends in _silent and is kept.
            if (TextUtils.equals("yzj_notification_channel_update_app", id)) {
                AppLog.logInfo("YzjNotification", "deleteNotificationChannel: " + channel.getId());
                notificationManager.deleteNotificationChannel(id);
                break;
            }

        }
    }

    @RequiresApi(api=Build.VERSION_CODES.O)
    private void registerChannel(String channelId, String channelName, int notificationImportance, @Nullable Uri soundUri) {
        getNotificationManager().createNotificationChannel(createChannel(channelId, channelName, notificationImportance, soundUri));
    }

    @Override
    @RequiresApi(api=Build.VERSION_CODES.O)
    public void cleanup() {
        deleteOldChannel(getNotificationManager());
    }

    /**
     * Read by the facade to decide whether to build a new notifier for another type.
     */
    NotifyChannelType getChannelType() {
        return this.channelType;
    }

    @Override
    @RequiresApi(api=Build.VERSION_CODES.O)
    NotificationChannel createChannel(String channelId, String channelName,
                                      int notificationImportance, @Nullable Uri soundUri) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, notificationImportance);
        // Opaque blue in ARGB.
        final int colorBlue = 0xFF0000FF;
         if (NotifyChannelType.MEETING_RING.getValue().equals(channelId)) {
            channel.enableLights(true);
            channel.setLightColor(colorBlue);
            channel.enableVibration(true);
            // Starts at once, then alternates one-second vibrations with one-second pauses across
            // the array. The sound is set only when the type has a URI; otherwise the channel
            // keeps the system default.
            channel.setVibrationPattern(new long[]{0,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000});
             if (soundUri != null) {
                 channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
             }
        } else if (NotifyChannelType.MEETING_ING.getValue().equals(channelId)) {
            // An ongoing meeting stays silent and still, and shows its full content on the lock
            // screen.
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.UPDATE_APP.getValue().equals(channelId)) {
            // The update and timeout channels are silent and still, with no light.
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
        } else if (NotifyChannelType.MEETING_TIMEOUT.getValue().equals(channelId)) {
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
        } else {
            // Among the registered types only COMMON reaches here. It gets a blue light, vibration
            // and AppConfig's sound when AppConfig is ready; the soundUri parameter is not read on
            // this path.
            channel.enableLights(true);
            channel.setLightColor(colorBlue);
            channel.enableVibration(true);
            if (AppConfig.isReady()) {
                channel.setSound(AppConfig.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
        }
        // Every channel allows a launcher badge.
        channel.setShowBadge(true);
        return channel;
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // On Android O a notification posted from this builder only shows if a channel with this
        // id is registered. That happens when a ChannelNotifier of that type is constructed.
        return new NotificationCompat.Builder(context, channelId);
    }


}
