package com.galvonex.checkin.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galvonex.checkin.homepage.DAttendAlarmManager;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.config.MelvenixApplication;

/**
 * 签到提醒闹钟（action "com.galvonex.attend.remind"）：弹出打卡提醒通知，点开进入签到首页，并排下一次提醒。
 */
public class DAttendRemindReceiver extends BroadcastReceiver {
    public static final String ACTION_REMIND = "com.galvonex.attend.remind";
    private static final String CHANNEL_ID = "attend_remind";
    private static final int NOTIFICATION_ID = 4096;

    /**
     * 按本地保存的提醒重新排闹钟；智能排班的工作日只在内存里，本进程还没有时从服务端拉取，拉到后再排一次
     */
    public static void scheduleRemind() {
        DAttendAlarmManager.getInstance().requestReminderRefresh(MelvenixApplication.getContext());
        DAttendAlarmManager.getInstance().fetchReminders(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_REMIND.equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "签到提醒",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            Intent open = new Intent(context, DailyAttendHomePageActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle("打卡提醒")
                    .setContentText("别忘了签到")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
        scheduleRemind();
    }
}
