/*
 * Builds and posts the app's notifications through one lazily fetched NotificationManager, while
 * subclasses supply the channel and the builder through createChannel and createBuilder. The
 * plain, RemoteViews and push paths each request a builder for the COMMON channel id and post
 * under the caller's id. buildPushNotification may return null to suppress a message for the open
 * chat. It also reads and overwrites the static Session.stampZ, so pushes arriving close together
 * are muted. cancelAll spares three fixed ids where the system can list active notifications.
 */
package com.melvenix.android.ui.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvenix.android.config.Session;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.PushMessage;
import com.galvonex.config.AppConfig;
import com.galvonex.config.common.R;

import java.util.List;

/**
 * 通知抽象基类
 */
public abstract class BaseNotifier implements Cleanable {

    /**
     * Fixed strings give ids that are the same on every run; the remainder keeps the hash's sign,
     * so an id may be negative.
     */
    public final static int castNotificationId = "NOTIFICATION_CAST_ID".hashCode() % Integer.MAX_VALUE;
    public final static int meetingIngNotificationId = "NOTIFICATION_MEETING_ING_ID".hashCode() % Integer.MAX_VALUE;
    public final static int attendRemindNotificationId = "ATTEND_REMIND_ID".hashCode() % Integer.MAX_VALUE;
    /**
     * A push within 1000 ms of the previous one is built without sound or vibration.
     */
    private static int notifyIntervalMillis = 1000;
    private NotificationManager notificationManager;

    /**
     * Any exception, such as get(0) on an empty task list, is printed and the empty string is
     * returned, which matches no activity.
     */
    private String getTopActivityClassName(Context context) {
        String localClassName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null) {
                ComponentName cn = taskList.get(0).topActivity;
                localClassName = cn.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localClassName;

    }

    /**
     * 聊天页是否在前台
     */
    private boolean isChatActivityOnTop(Context context) {
        String clsName = getTopActivityClassName(context);
        String clsChatActivity = "com.galvonex.im.chat.ui.ChatActivity";
        return clsChatActivity.equals(clsName);
    }

    /**
     * Taken from AppConfig's application context, not from a caller's context, and reused for
     * every post and cancel.
     */
    NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppConfig.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    abstract NotificationChannel createChannel(String channelId, String channelName,
                                                      int notificationImportance, @Nullable Uri soundUri);

    /**
     * The PendingIntent uses id as its request code with FLAG_UPDATE_CURRENT, so a repeated id
     * reuses it with the new intent's extras. A null sound selects the default sound and vibration
     * plus the system notification tone.
     */
    public void showNotification(Context context, int id, int iconID, int notifyIcon, String msg, Intent it, Uri sound) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, it,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        // A null drawable falls back to the app icon.
        final boolean isNotifyIconExists = context.getResources().getDrawable(iconID) != null;
        int defIconID = isNotifyIconExists ? iconID : context.getApplicationInfo().icon;

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                notifyIcon)).setSmallIcon(defIconID).setDefaults(Notification.DEFAULT_VIBRATE)
                .setTicker(msg)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(msg).setContentIntent(contentIntent);

        if (sound != null) {
            builder.setSound(sound);
        } else {// 铃声和震动置为默认提示
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//此处是消息默认提醒
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setPriority(Notification.PRIORITY_HIGH);
        Notification notification = builder.build();
        getNotificationManager().notify(id, notification);

    }

    /**
     * @param notifyId 通知id
     * @param aOngoing 是否在前台，不会被用户手动“滑掉”
     */
    public void showRemoteViewNotification(Context context, int notifyId, RemoteViews remoteViews, boolean aOngoing) {
        // aOngoing true stops the user from swiping the notification away; the same RemoteViews
        // become the collapsed view and, from Jelly Bean on, the expanded view.
        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        builder.setSmallIcon(R.drawable.notify_small_icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOngoing(aOngoing); //设置是否可以手动”滑掉”.true--不可以；false--可以
        builder.setPriority(Notification.PRIORITY_MAX);

        Notification notify = builder.
                build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notify = builder.build();
            notify.bigContentView = remoteViews;
        }
        notify.contentView = remoteViews;
        getNotificationManager().notify(notifyId, notify);

    }

    /**
     * A null result means the push was suppressed, so nothing is posted.
     */
    public void showPushNotification(Context context, PushMessage pm, int id, boolean checkIfOnChatActivity) {
        Notification notification = buildPushNotification(context, pm, id, checkIfOnChatActivity);
        if (notification != null) {
            getNotificationManager().notify(id, notification);
        }
    }

    /**
     * type is not read here; the facade uses it to choose the notifier, and the notification keeps
     * the channel it was built with.
     */
    public void post(NotifyChannelType type, int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    public Notification buildPushNotification(Context context, PushMessage pm, int id, boolean checkIfOnChatActivity) {

        int smallId = R.drawable.notify_small_icon;
        int bigIconID = R.drawable.notif_large_icon;

        if (checkIfOnChatActivity) {
            // Suppressed only when the chat screen is on top and the push belongs to the group
            // being chatted in.
            if (isChatActivityOnTop(context) && pm.groupId.equals(DefaultLogo.getChattingGroupId())) {
                return null;
            }

        }


        // Updated before building, so every non-suppressed push restarts the interval, even one
        // that ends up silent.
        long currStampZ = System.currentTimeMillis();
        long lastStampZ = Session.stampZ;
        Session.stampZ = currStampZ;

        Intent intent = new Intent();


        String clsHomeMainActivity = "com.melvenix.android.ui.fragment.HomeMainFragmentActivity";

        //跳转到首页
        intent.setClassName(context, clsHomeMainActivity);
        intent.putExtra(
                "NOTIFICATION_BAIDU_PUSH_MESSAGE",
                pm);
        // CLEAR_TOP reuses a running home activity and drops the activities above it; NEW_TASK
        // lets the notification start it from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String vendorUrl = "emp" + AppConfig.getClientId() + "://embeded";
        intent.setData(Uri.parse(vendorUrl));
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Request code id gives one PendingIntent per notification id, and FLAG_UPDATE_CURRENT
        // makes it carry the newest PushMessage.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());

        // 判断通知的图标是否存在，不存在则使用应用图标
        final boolean isNotifyIconExists = context.getResources().getDrawable(smallId) != null;
        int defIconID = isNotifyIconExists ? smallId : context.getApplicationInfo().icon;
        // These are the loud defaults: AppConfig's sound once it is ready, else the system tone, a
        // 250 ms vibration with no delay, and a green light 300 ms on, 1000 ms off. The checks
        // below may override sound and vibration.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigIconID))
                .setSmallIcon(defIconID)
                .setSound(
                        AppConfig.isReady() ? AppConfig.getSoundUri() : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(0xff00ff00, 300, 1000)
                .setTicker(pm.content)//添加Ticker,显示在通知被第一次添加时状态栏上的文字
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(pm.content).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_HIGH);

        //与上条通知间隔超过notifyIntervalMillis才提醒，否则静音
        if (currStampZ - lastStampZ > notifyIntervalMillis) {
            //是否在聊天界面
            if (isChatActivityOnTop(context)) {
                //声音或震动已开启
                if (DefaultLogo.isChatSoundEnabled() || DefaultLogo.isChatVibrateEnabled()) {
                    //震动已开启
                    if (DefaultLogo.isChatVibrateEnabled()) {
                        //只开震动
                        if (!DefaultLogo.isChatSoundEnabled()) {
                            // Chat on top, vibration on, sound off: the sound is removed and the
                            // 250 ms vibration is kept.
                            builder.setSound(null);
                            builder.setVibrate(new long[]{0, 250});
                        }
                        //只开声音
                    } else {
                        // Sound only: {0, 0} vibrates for zero ms, and the sound is set again.
                        builder.setVibrate(new long[]{0, 0});
                        builder.setSound(AppConfig.isReady() ? AppConfig.getSoundUri() : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    }
                    //声音与震动都关闭
                } else {
                    builder.setVibrate(new long[]{0, 0});
                    builder.setSound(null);
                }
            }
        } else {
            // A gap of 1000 ms or less mutes the push: a previous push at 10000 ms and this one at
            // 10600 ms gives 600, so it is silent. With a longer gap outside the chat screen, the
            // defaults stay.
            builder.setVibrate(new long[]{0, 0});
            builder.setSound(null);
        }

        return builder.build();

    }

    abstract NotificationCompat.Builder createBuilder(Context context, String channelId);

    /**
     * 取消所有通知<br/>
     */
    public void cancelAll() {
        // getActiveNotifications exists from Android M on, so only there are the three fixed ids
        // skipped; older systems cancel them too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = getNotificationManager();
            StatusBarNotification[] statusBarNotifications = manager.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                //跳过投屏、会议中和考勤提醒的通知
                if (statusBarNotification.getId() == BaseNotifier.castNotificationId)
                    continue;
                if (statusBarNotification.getId() == BaseNotifier.meetingIngNotificationId)
                    continue;
                if (statusBarNotification.getId() == BaseNotifier.attendRemindNotificationId)
                    continue;
                cancel(statusBarNotification.getId());
            }
        } else {
            getNotificationManager().cancelAll();
        }

    }

    /**
     * 取消通知<br/>
     */
    public void cancel(int id) {
        // Cancels the untagged notification posted under id.
        getNotificationManager().cancel(id);
    }

}
