/*
 * Schedules runs of a TaskService subclass, either by starting it at once or by arming an
 * AlarmManager alarm whose PendingIntent starts it later, and tracks armed alarms so they can be
 * cancelled, paused and resumed. Each request is identified by a task key plus a type from 1 to
 * 32767, which name both the map entry (their string concatenation) and the PendingIntent request
 * code. pendingTasks holds armed alarms and pausedTasks holds cancelled ones kept for resuming.
 * The inner receiver drops a pendingTasks entry when the service broadcasts that the task's intent
 * arrived. Keyless calls use defaultTaskType, which that broadcast can replace.
 */
package com.melvarex.x.intent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melvarex.x.util.ParcelUtils;
import com.melvarex.x.log.SWLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class AlarmTimer {

    /**
     * Armed alarms keyed by taskKey + taskType as a string; key "sync" with type 3 gives "sync3".
     * Runs started at once through startService are not stored here.
     */
    private final Map<String, AlarmTimer.TaskInfo> pendingTasks;
    /**
     * Entries moved out of pendingTasks by pauseTask after their alarms were cancelled; resumeTask
     * takes them out again.
     */
    private final Map<String, AlarmTimer.TaskInfo> pausedTasks;
    private final AlarmManager alarmManager;
    private final Class<? extends TaskService> serviceClass;
    private final Context context;
    /**
     * Guards startTaskService only; scheduleTask starts the service whatever this flag holds.
     */
    private boolean started = false;
    /**
     * Starts as "X_TaskService" and is replaced by the DEFAULT_TASK_TYPE_KEY extra of any execute
     * broadcast that carries one.
     */
    private String defaultTaskType;

    public final String getDefaultTaskType() {
        return this.defaultTaskType;
    }

    // Request code: sum of the key's chars in the high bits, task type in the low 15 bits.
    private int computeRequestCode(String taskKey, int taskType) {
        char[] chars = taskKey.toCharArray();
        int hash = 0;

        for (int i = 0; i < chars.length; ++i) {
            hash += chars[i];
        }

        // The type fits in the low 15 bits because validateTask caps it at 32767, so the OR does
        // not mix into the sum. Key "ab" (97 + 98 = 195) with type 3 gives 195 << 15 | 3 =
        // 6389763. Keys with equal character sums, such as "ab" and "ba", get the same code for
        // the same type, and large sums wrap in int arithmetic.
        return hash << 15 | taskType;
    }

    private PendingIntent createServicePendingIntent(Intent intent, int requestCode) {
        // An existing PendingIntent with the same request code and intent is cancelled and
        // replaced, so the new one carries these extras.
        return PendingIntent.getService(this.context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * delayMs is relative; ELAPSED_REALTIME is measured from boot and does not wake the device.
     */
    private void scheduleAlarm(long delayMs, PendingIntent pendingIntent) {
        // API 23+ uses setExactAndAllowWhileIdle so the alarm can fire during Doze. API 19+ needs
        // setExact to keep exact timing, and older versions use set, which was exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, pendingIntent);
        } else {
            this.alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, pendingIntent);
        }

    }

    /**
     * triggerTime is the relative delay handed to scheduleAlarm and is stored as such, so a later
     * resume re-arms with the full delay. The entry is stored before arming; if arming throws, the
     * entry stays and the failure is only logged. An entry with the same key and type is
     * overwritten.
     */
    private synchronized void addPendingTask(String taskKey, int taskType, long triggerTime, PendingIntent pendingIntent) {
        try {
            AlarmTimer.TaskInfo info = new AlarmTimer.TaskInfo();
            info.pendingIntent = pendingIntent;
            info.triggerTime = triggerTime;
            this.pendingTasks.put(taskKey + taskType, info);
            this.scheduleAlarm(triggerTime, pendingIntent);
        } catch (Exception e) {
            SWLog.tag("e").w(e, "pendToStartTask fail", new Object[0]);
        }

    }

    /**
     * The type goes under an extra named by the key itself, and NEW_TASK_KEY holds that key. The
     * receiver reads the key first and then uses it to look up the type.
     */
    private void putTaskExtras(String taskKey, int taskType, Intent toStartIntent) {
        toStartIntent.putExtra(taskKey, taskType);
        toStartIntent.putExtra("NEW_TASK_KEY", taskKey);
    }

    /**
     * A triggerTime of zero or less runs now through startService; a positive value is a delay in
     * milliseconds for an alarm. Validation runs first, so a bad key length or type throws before
     * any intent is built.
     */
    private void scheduleTask(String taskKey, int taskType, String dataKey, Object dataValue, long triggerTime) {
        this.validateTask(taskKey, taskType);
        // Marked as an UPDATE start; TaskService still treats it as NEW if it is not running yet.
        Intent toStartIntent = TaskService.putStartTypeUpdate(new Intent(this.context, this.serviceClass));

        if (null != taskKey) {
            this.putTaskExtras(taskKey, taskType, toStartIntent);
            // Runs started at once may carry a Parcelable as is; delayed ones carry it as bytes.
            this.putTaskData(dataKey, dataValue, toStartIntent, triggerTime <= 0L);
        }

        int requestCode = this.computeRequestCode(taskKey, taskType);
        // Built even for runs started at once, so the cancel below can remove any alarm armed
        // earlier under the same request code.
        PendingIntent pendingIntent = this.createServicePendingIntent(toStartIntent, requestCode);
        if (triggerTime <= 0L) {
            // An earlier delayed request with the same code is dropped in favour of running now.
            // Its pendingTasks entry is left for the receiver to remove when the service
            // broadcasts this run.
            this.alarmManager.cancel(pendingIntent);

            try {
                this.context.startService(toStartIntent);
            } catch (Exception e) {
                SWLog.tag("e").w(e, "startService fail", new Object[0]);
                // Re-adds the data in alarm form, turning a Parcelable into bytes, so the retry
                // can be made 30 seconds later by an alarm.
                this.putTaskData(dataKey, dataValue, toStartIntent, false);
                // A new PendingIntent is needed because the extras changed; FLAG_CANCEL_CURRENT
                // replaces the one made above.
                this.addPendingTask(taskKey, taskType, 30000L, this.createServicePendingIntent(toStartIntent, requestCode));
            }

        } else {
            this.addPendingTask(taskKey, taskType, triggerTime, pendingIntent);
        }
    }

    /**
     * Does nothing when the key is null or empty or the value is null. Serializable is tested
     * first, so a value that is both kinds goes in as Serializable. A value of neither kind
     * removes the data and its key name, including any value set earlier under that key.
     */
    private void putTaskData(String dataKey, Object dataValue, Intent toStartIntent, boolean isImmediately) {
        if (null != dataKey && !"".equals(dataKey) && null != dataValue) {
            toStartIntent.putExtra("NEW_TASK_EXTRA_DATA_KEY", dataKey);
            if (dataValue instanceof Serializable) {
                toStartIntent.putExtra(dataKey, (Serializable) dataValue);
            } else if (dataValue instanceof Parcelable) {
                if (!isImmediately) {
                    // A run delayed through an alarm carries a byte array from
                    // ParcelUtils.toParcelBytes under dataKey instead of the Parcelable object.
                    toStartIntent.putExtra(dataKey, ParcelUtils.toParcelBytes((Parcelable) dataValue));
                } else {
                    toStartIntent.putExtra(dataKey, (Parcelable) dataValue);
                }
            } else {
                toStartIntent.removeExtra(dataKey);
                toStartIntent.removeExtra("NEW_TASK_EXTRA_DATA_KEY");
            }
        }

    }

    /**
     * Keys may have at most 128 characters. Types 0, negative values and 32768 or more throw,
     * which keeps the type inside the 15 low bits used by computeRequestCode.
     */
    private void validateTask(String taskKey, int taskType) {
        if (taskKey.length() > 128) {
            throw new IllegalArgumentException("taskTypeKey.length() is out of 128.");
        }
        if (taskType <= 0 || taskType > 32767) {
            throw new IllegalArgumentException(String.format("taskType==%d, taskType must between (0,32767].", new Object[]{Integer.valueOf(taskType)}));
        }
    }

    private static final String TAG = "AlarmTimer--";
    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside this
     * process reach it.
     */
    public AlarmTimer(Context context, Class<? extends TaskService> serviceClass) {
        // Same value that TaskService.getDefaultTaskType returns unless a subclass overrides it.
        defaultTaskType = "X_" + TaskService.class.getSimpleName();
        this.context = context;
        this.serviceClass = serviceClass;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.pendingTasks = ParcelUtils.newConcurrentMap(String.class, AlarmTimer.TaskInfo.class);
        this.pausedTasks = ParcelUtils.newConcurrentMap(String.class, AlarmTimer.TaskInfo.class);
        IntentFilter intent = new IntentFilter();
        intent.addAction(TaskService.ACTION_EXECUTE_TASK);
        LocalBroadcastManager.getInstance(context).registerReceiver(new AlarmTimer.TaskReceiver(), intent);
    }

    /**
     * Sends a NEW start so the service runs its wake-up handling; this happens at most once per
     * AlarmTimer.
     */
    public void startTaskService(){
        if (!this.started) {
            // Set before starting, so a failed startService is logged and not retried by later
            // calls.
            this.started = true;
            Intent i = TaskService.putStartTypeNew(new Intent(this.context, this.serviceClass));

            try {
                this.context.startService(i);
            } catch (Exception e) {
                SWLog.tag("e").w(e, "startService fail", new Object[0]);
            }

        }
    }

    /**
     * The run methods below differ only in key, data and delay. A delay of zero or less runs at
     * once, and methods without a key argument use defaultTaskType as the key.
     */
    public void runTask(int taskType) {
        this.scheduleTask(this.defaultTaskType, taskType, null, null, 0L);
    }

    public void runTaskDelayed(int taskType, long delayTime) {
        this.scheduleTask(this.defaultTaskType, taskType, null, null, delayTime);
    }

    public <T extends Parcelable> void runTaskWithParcelable(int taskType, String dataKey, T data) {
        this.scheduleTask(this.defaultTaskType, taskType, dataKey, data, 0L);
    }

    public <T extends Parcelable> void runTaskWithParcelableDelayed(int taskType, String dataKey, T data, long delayTime) {
        this.scheduleTask(this.defaultTaskType, taskType, dataKey, data, delayTime);
    }

    public <T extends Serializable> void runTaskWithSerializable(int taskType, String dataKey, T data) {
        this.scheduleTask(this.defaultTaskType, taskType, dataKey, data, 0L);
    }

    public <T extends Serializable> void runTaskWithSerializableDelayed(int taskType, String dataKey, T data, long delayTime) {
        this.scheduleTask(this.defaultTaskType, taskType, dataKey, data, delayTime);
    }

    /**
     * Named variants use the caller's key, which must have at most 128 characters and forms part
     * of both the map key and the request code.
     */
    public void runNamedTask(String taskKey, int taskType) {
        this.scheduleTask(taskKey, taskType, null, null, 0L);
    }

    public void runNamedTaskDelayed(String taskKey, int taskType, long delayTime) {
        this.scheduleTask(taskKey, taskType, null, null, delayTime);
    }

    public <T extends Parcelable> void runNamedTaskWithParcelable(String taskKey, int taskType, String dataKey, T data) {
        this.scheduleTask(taskKey, taskType, dataKey, data, 0L);
    }

    public <T extends Parcelable> void runNamedTaskWithParcelableDelayed(String taskKey, int taskType, String dataKey, T data, long delayTime) {
        this.scheduleTask(taskKey, taskType, dataKey, data, delayTime);
    }

    public <T extends Serializable> void runNamedTaskWithSerializable(String taskKey, int taskType, String dataKey, T data) {
        this.scheduleTask(taskKey, taskType, dataKey, data, 0L);
    }

    public <T extends Serializable> void runNamedTaskWithSerializableDelayed(String taskKey, int taskType, String dataKey, T data, long delayTime) {
        this.scheduleTask(taskKey, taskType, dataKey, data, delayTime);
    }

    /**
     * Only tasks paused with pauseTask can resume; other keys are ignored. The alarm is re-armed
     * with the full stored delay counted from now, not the time left at pausing, or with no delay
     * when isImmediately is true.
     */
    public synchronized void resumeTask(String taskKey, int taskType, boolean isImmediately) {
        try {
            AlarmTimer.TaskInfo info = (AlarmTimer.TaskInfo) this.pausedTasks.remove(taskKey + taskType);
            if (null != info) {
                this.scheduleAlarm(isImmediately ? 0L : info.triggerTime, info.pendingIntent);
            }
        } catch (Exception e) {
            SWLog.tag("e").d(e, "resume fail", new Object[0]);
        }

    }

    /**
     * Cancels and removes each armed alarm while paused tasks stay in pausedTasks. An exception on
     * one entry is logged, and the loop goes on with the next.
     */
    public synchronized void cancelAllTasks() {
        if (this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
            Iterator itr = this.pendingTasks.entrySet().iterator();

            while(itr.hasNext()) {
                Entry next = (Entry)itr.next();

                try {
                    AlarmTimer.TaskInfo info = (AlarmTimer.TaskInfo)this.pendingTasks.remove((String)next.getKey());
                    if (null != info) {
                        this.alarmManager.cancel(info.pendingIntent);
                    }
                } catch (Exception e) {
                    SWLog.tag("e").d(e, "cancelAllTask fail", new Object[0]);
                }
            }

        }
    }

    /**
     * Unknown keys do nothing, and paused tasks are untouched because they live in pausedTasks.
     */
    public synchronized void cancelTask(String taskKey, int taskType) {
        AlarmTimer.TaskInfo info = this.pendingTasks.remove(taskKey + taskType);
        if (null != info) {
            this.alarmManager.cancel(info.pendingIntent);
        }

    }

    /**
     * Keeping the TaskInfo after cancelling its alarm lets resumeTask re-arm the same
     * PendingIntent later.
     */
    public synchronized void pauseTask(String taskKey, int taskType) {
        try {
            AlarmTimer.TaskInfo info = (AlarmTimer.TaskInfo) this.pendingTasks.remove(taskKey + taskType);
            if (null != info) {
                this.alarmManager.cancel(info.pendingIntent);
                this.pausedTasks.put(taskKey + taskType, info);
            }
        } catch (Exception e) {
            SWLog.tag("e").d(e, "pause fail", new Object[0]);
        }

    }

    public void resumeTaskNow(String taskKey, int taskType) {
        this.resumeTask(taskKey, taskType, true);
    }

    /**
     * triggerTime holds the scheduled delay in milliseconds, not an absolute time.
     */
    private class TaskInfo {
        PendingIntent pendingIntent;
        long triggerTime;
    }

    /**
     * Handles each execute broadcast from TaskService and removes the pendingTasks entry of the
     * task whose intent reached the service.
     */
    private class TaskReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent taskIntent) {
            if (taskIntent.getAction().equals("TASK_EXECUTE_BROADCAST_SIGNAL")) {
                String taskKey = taskIntent.getStringExtra("NEW_TASK_KEY");
                String defaultTaskType = taskIntent.getStringExtra("DEFAULT_TASK_TYPE_KEY");
                if (!TextUtils.isEmpty(defaultTaskType)) {
                    // NEW starts carry this extra, so a subclass's getDefaultTaskType becomes the
                    // key for later keyless calls.
                    AlarmTimer.this.defaultTaskType = defaultTaskType;
                }

                if (!TextUtils.isEmpty(taskKey)) {
                    // A missing type extra yields -1, giving a map key that no validated task
                    // uses, so the remove finds nothing.
                    int taskType = taskIntent.getIntExtra(taskKey, -1);

                    try {
                        AlarmTimer.this.pendingTasks.remove(taskKey + taskType);
                    } catch (Exception e) {
                        SWLog.tag("e").d(e, "onReceive remove fail", new Object[0]);
                    }
                }

            }
        }
    }
}
