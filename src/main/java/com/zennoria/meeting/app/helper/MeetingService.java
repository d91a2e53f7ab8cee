/*
 * Hosts a sticky background Service: onCreate builds a Binder with no methods that onBind returns,
 * onStartCommand asks to be restarted after being killed, and removing the app's task marks the
 * room state to skip its end request and destroys it.
 */
package com.zennoria.meeting.app.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvonex.logsdk.AppLog;

public class MeetingService extends Service {
    private static final String TAG = MeetingService.class.getSimpleName();
    private ServiceBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(TAG, "onCreate: ");
        binder = new ServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy: ");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;    //系统资源不足时，在资源充足的时候重新启动该flag
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLog.d(TAG, "onTaskRemoved: ");
        // The skip flag is set earlier in the same chain so destroy already sees it.
        MeetingRoomState.getInstance()
                .setSkipEndRequest(true)
                .destroy();
    }

    private static class ServiceBinder extends Binder {

    }
}
