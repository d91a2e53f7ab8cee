/*
 * Singleton entry point that routes every notification call to a notifier picked by SDK level. On
 * Android O and later it keeps a single ChannelNotifier and builds a new one whenever the
 * requested channel type differs from the held one, so each switch re-registers that type's
 * channel. Every method except notify works through the COMMON notifier; notify selects by the
 * given type. Below O, one LegacyNotifier serves all types.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvenix.android.domain.PushMessage;

/**
 * 通知门面类
 * 通知门面类承载了对外接口管理功能，8.0以下交给{@link LegacyNotifier}实现，8.0及以上则交给{@link ChannelNotifier}实现。<br>
 */
public class NotificationFacade implements Cleanable {

    private ChannelNotifier channelNotifier;
    private LegacyNotifier legacyNotifier;


    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance.
     */
    private static volatile NotificationFacade instance = null;

    private NotificationFacade() {
    }

    public static NotificationFacade getInstance() {
        if (instance == null) {
            synchronized (NotificationFacade.class) {
                if (instance == null) {
                    instance = new NotificationFacade();
                }
            }
        }
        return instance;
    }

    /**
     * @return 当前系统版本管理器
     */
    private BaseNotifier getCurrentNotifier() {
        return selectNotifier(NotifyChannelType.COMMON);
    }

    /**
     * 选出管理器
     *
     * @param type 8O以上根据通道类型选择
     */
    private BaseNotifier selectNotifier(NotifyChannelType type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // For example, notify(MEETING_RING, ...) replaces the held COMMON notifier, and the next
          // showPushNotification builds a COMMON one again.
          if (channelNotifier==null||channelNotifier.getChannelType() != type) {
                channelNotifier = new ChannelNotifier(type);
            }
            return channelNotifier;
        } else {
            if (legacyNotifier == null) {
                legacyNotifier = new LegacyNotifier();
            }
            return legacyNotifier;
        }
    }

    @Override
    public void cleanup() {
        // On O and later this deletes the old update-app channel; below O it does nothing.
        getCurrentNotifier().cleanup();
    }

    /**
     * 初始化
     */
    public void init() {
        // Forces creation of the COMMON notifier, which on Android O registers the common channel.
        getCurrentNotifier();
    }

    /**
     * 获取Builder对象
     *
     * @param context     the context
     * @param channelType 通道类型
     */
    public NotificationCompat.Builder createBuilder(Context context, NotifyChannelType channelType) {
        // The builder comes from the COMMON notifier but is bound to the id of channelType. That
        // channel is registered only once a notifier of that type has been constructed.
        return getCurrentNotifier().createBuilder(context, channelType.getValue());
    }

    public void showNotification(Context context, int id, int iconID, int notifyIcon, String msg, Intent it, @Nullable Uri sound) {
      getCurrentNotifier().showNotification(context, id, iconID, notifyIcon, msg, it, sound);
    }

    public void showRemoteViewNotification(Context context, int notifyId, RemoteViews remoteViews, boolean aOngoing) {
        getCurrentNotifier().showRemoteViewNotification(context, notifyId, remoteViews, aOngoing);
    }

    public void showPushNotification(Context context, PushMessage pm, int id, boolean checkIfOnChatActivity) {
       getCurrentNotifier().showPushNotification(context, pm, id, checkIfOnChatActivity);
    }

    public void notify(NotifyChannelType type, int id, Notification notification) {
        // Selecting by type registers that type's channel on Android O before the notification is
        // posted.
        selectNotifier(type).post(type, id, notification);
    }

    public Notification buildPushNotification(Context context, PushMessage pm, int id, boolean checkIfOnChatActivity) {
       return getCurrentNotifier().buildPushNotification(context, pm, id, checkIfOnChatActivity);
    }

    public void cancelAll() {
        getCurrentNotifier().cancelAll();
    }

    public void cancel(int id) {
        getCurrentNotifier().cancel(id);
    }
}
