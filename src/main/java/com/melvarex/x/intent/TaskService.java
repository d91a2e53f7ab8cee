/*
 * Base service that AlarmTimer starts. Each start intent carries a start type (NEW, UPDATE or
 * STOP). NEW and UPDATE intents go to the TaskHandler from createAlarmTimer and are then
 * rebroadcast in-process with ACTION_EXECUTE_TASK, so AlarmTimer's receiver can clear the task.
 * Until the running flag is set, each non-null intent is handled as NEW with isWake true; after
 * that, UPDATE intents are handled with isWake false. onDestroy clears the flag, so the next start
 * wakes the service again.
 */
package com.melvarex.x.intent;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class TaskService extends Service {
    private static final int START_TYPE_NONE = -1;
    private static final int START_TYPE_NEW = 0;
    private static final int START_TYPE_UPDATE = 1;
    private static final int START_TYPE_STOP = 2;
    private static final String EXTRA_START_TYPE = "service_start_type";
    public static final String EXTRA_NEW_TASK_KEY = "NEW_TASK_KEY";
    public static final String EXTRA_DEFAULT_TASK_TYPE = "DEFAULT_TASK_TYPE_KEY";
    public static final String EXTRA_NEW_TASK_DATA_KEY = "NEW_TASK_EXTRA_DATA_KEY";
    public static final String ACTION_EXECUTE_TASK = "TASK_EXECUTE_BROADCAST_SIGNAL";
    private boolean running = false;
    private TaskService.TaskHandler alarmTimer;

    /**
     * Each putStartType helper sets the start type on the given intent and returns that intent for
     * chaining; null comes back unchanged.
     */
    static Intent putStartTypeUpdate(Intent intent) {
        if (null == intent) {
            return intent;
        } else {
            intent.putExtra("service_start_type", 1);
            return intent;
        }
    }

    public static Intent putStartTypeNew(Intent intent) {
        if (null == intent) {
            return intent;
        } else {
            intent.putExtra("service_start_type", 0);
            return intent;
        }
    }

    public static Intent putStartTypeStop(Intent intent) {
        if (null == intent) {
            return intent;
        } else {
            intent.putExtra("service_start_type", 2);
            return intent;
        }
    }

    /**
     * Called once in onCreate; the handler it returns receives every NEW and UPDATE start.
     */
    protected abstract TaskService.TaskHandler createAlarmTimer();

    /**
     * Added to NEW start intents as DEFAULT_TASK_TYPE_KEY; overriding it changes the key
     * AlarmTimer uses for keyless calls.
     */
    protected String getDefaultTaskType() {
        return "X_" + TaskService.class.getSimpleName();
    }

    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.alarmTimer = this.createAlarmTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            // 1 is START_STICKY; a sticky restart delivers a null intent, which is ignored here.
            return 1;
        } else {
            int startType = intent.getIntExtra("service_start_type", -1);
            if (!this.running) {
                // Before the first start, the requested type is ignored, so the handler always
                // gets a wake-up call first.
                startType = 0;
            }

            Intent taskIntent;
            boolean isWake;
            switch (startType) {
                case 0:
                    // An explicit NEW while already running is dropped without a broadcast.
                    if (this.running) {
                        return 1;
                    }

                    isWake = !this.running;
                    intent.putExtra("DEFAULT_TASK_TYPE_KEY", this.getDefaultTaskType());
                    this.alarmTimer.handleStart(isWake, intent);
                    if (isWake) {
                        this.running = true;
                    }

                    // A copy is broadcast, so setting the action does not change the intent handed
                    // to the handler.
                    taskIntent = new Intent(intent);
                    break;
                case 1:
                    // running is always true here because a stopped service was forced into case
                    // 0, so isWake is false.
                    isWake = !this.running;
                    this.alarmTimer.handleStart(isWake, intent);
                    taskIntent = new Intent(intent);
                    break;
                // STOP or unknown types never broadcast. The service stops itself only on a STOP
                // request; before the first start the forced NEW above handles every intent.
                default:
                    if (startType == START_TYPE_STOP) {
                        this.stopSelf();
                    }

                    return 1;
            }

            taskIntent.setAction("TASK_EXECUTE_BROADCAST_SIGNAL");
            LocalBroadcastManager.getInstance(this).sendBroadcast(taskIntent);
            return 1;
        }
    }

    public interface TaskHandler {
        void handleStart(boolean isWake, Intent intent);
    }
}
