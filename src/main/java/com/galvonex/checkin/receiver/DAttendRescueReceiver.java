package com.galvonex.checkin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galvonex.checkin.homepage.DAttendUploadManager;
import com.galvonex.checkin.util.CheckinFormatter;

/**
 * 离线签到补传闹钟：每 30 分钟在有网络时补传全部离线签到
 */
public class DAttendRescueReceiver extends BroadcastReceiver {
    public static final String ACTION_RESCUE = "com.galvonex.attend.rescue";
    private static final long INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    private static PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(context, DAttendRescueReceiver.class);
        intent.setAction(ACTION_RESCUE);
        return PendingIntent.getBroadcast(context, 4097, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startAlarm(Context context, AlarmManager alarmManager) {
        if (alarmManager == null) {
            return;
        }
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, buildIntent(context.getApplicationContext()));
    }

    public static void setAlarmEnabled(Context context, boolean enabled) {
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (enabled) {
            startAlarm(context, alarmManager);
        } else if (alarmManager != null) {
            alarmManager.cancel(buildIntent(context.getApplicationContext()));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_RESCUE.equals(intent.getAction()) && CheckinFormatter.isOnline()) {
            DAttendUploadManager.getInstance().startUploadAll(null);
        }
    }
}
