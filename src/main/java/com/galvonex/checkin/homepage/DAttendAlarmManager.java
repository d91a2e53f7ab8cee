/*
 * Schedules one wake-up alarm for the nearest upcoming check-in reminder and rebuilds it from the
 * local reminder table whenever a refresh runs. syncRemoteReminders copies reminder rows from the
 * server into DASignRemindHelper, and the smart-schedule days reach reminderTimes through
 * setReminderTimes or onCustomRemindersUpdated. Those setters and onRemindResult call
 * requestReminderRefresh. That method runs refreshReminders off the calling thread via
 * AsyncRunner, which cancels the current alarm, filters and deduplicates the enabled rows, expands
 * them into candidate times and arms the earliest one aimed at DAttendRemindReceiver. The shared
 * lock and the refreshing flag keep at most one refresh in flight, and requests that arrive
 * meanwhile are dropped, not queued.
 */
package com.galvonex.checkin.homepage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.RemindRepository;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.galvonex.common.util.TimeStringParser;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.AsyncRunner;

import io.reactivex.ObservableEmitter;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 管理签到闹钟提醒
 */
public class DAttendAlarmManager implements RemindRepository.RemindCallback,
        RemindRepository.RemindListener {
    /**
     * Epoch-millisecond instants of the smart-schedule days. Only their date matters, because
     * collectSmartReminderTimes overwrites hour, minute, second and millisecond. It starts as an
     * empty synchronized list and is later replaced wholesale by the list handed to
     * setReminderTimes or onCustomRemindersUpdated.
     */
    private List<Long> reminderTimes;
    private AlarmManager alarmManager;
    /**
     * The PendingIntent of the alarm armed by this process, or null before the first schedule.
     * cancelAllAlarms cancels it in the system but does not reset this field.
     */
    private PendingIntent pendingIntent;
    /**
     * Static monitor shared by the public entry points and the sync and fetch starters, so their
     * starts do not interleave.
     */
    private static final Object lock = new Object();

    /**
     * Set under lock when a refresh is queued. refreshReminders clears it on each of its exits,
     * and requestReminderRefresh clears it when an exception is thrown. While it is set, further
     * refresh requests return at once; it is volatile because the background thread clears it.
     */
    private volatile boolean refreshing = false;
    private volatile boolean cancelling = false;

    /**
     * Runs once through SingletonHolder and takes the AlarmManager from the application context.
     */
    private DAttendAlarmManager() {
        reminderTimes = Collections.synchronizedList(new ArrayList<>());
        initData(MelvenixApplication.getContext());
    }

    /**
     * Removes the alarm from AlarmManager and then invalidates the PendingIntent itself. A null
     * argument makes it a no-op, and any exception is printed and swallowed so cancelling never
     * aborts a refresh.
     */
    private void cancelAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
        if (alarmManager != null && pendingIntent != null) {
            try {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the AsyncRunner thread. Without an AlarmManager it logs, clears refreshing and
     * returns without emitting anything to the subscriber.
     */
    private void refreshReminders(Context context, ObservableEmitter subscriber) throws Exception {
        if (alarmManager == null) {
            AppLog.logError("DAttendAlarmManager", "init alarm manager failed.");
            refreshing = false;
            return;
        }
        // Cancelling before the table is read means that when no enabled reminder remains, no
        // alarm is left armed.
        cancelAllAlarms(context);
        final List<SignRemindNewInfo> reminderInfos = DASignRemindHelper.getInstance().queryAll();
        List<SignRemindNewInfo> smartReminders = new ArrayList<>();
        List<SignRemindNewInfo> customReminders = new ArrayList<>();
        List<SignRemindNewInfo> openedReminders = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(reminderInfos)) {
            for (SignRemindNewInfo info : reminderInfos) {
                // Only rows whose isRemind is true are scheduled; disabled rows are dropped before
                // deduplication.
                if (info.isRemind()) {
                    openedReminders.add(info);
                }
            }
            //剔除重复的提醒
            if (!CollectionUtils2.isEmpty(openedReminders)) {
                openedReminders = removeDuplicateReminders(openedReminders);
            }
            //分组
            if (!CollectionUtils2.isEmpty(openedReminders)) {
                for (SignRemindNewInfo info : openedReminders) {
                    // isSmartWorkDay decides the expansion: smart rows are laid over the
                    // server-provided days in reminderTimes, and the others over their own weekday
                    // set.
                    if (info.isSmartWorkDay()) {
                        smartReminders.add(info);
                    } else {
                        customReminders.add(info);
                    }
                }
            }
        }
        scheduleAlarms(context, smartReminders, customReminders);
        // Cleared before emitting, so a new refresh request is accepted from this point on.
        refreshing = false;
        subscriber.onNext(new Object());
        subscriber.onComplete();
    }

    /**
     * Gathers every future candidate time from both groups into one list and arms only the
     * smallest. When no candidate lies after currentTime, latestTime stays -1 and no alarm is set,
     * which leaves the cancelled state from refreshReminders in place.
     */
    private void scheduleAlarms(Context context, List<SignRemindNewInfo> smartReminders, List<SignRemindNewInfo> customReminders) {
        long latestTime = -1;
        final long currentTime = System.currentTimeMillis();
        AppLog.logDebug("DAttendAlarmManager", "程序开始执行时间:" + TimeStringParser.format(new Date(currentTime)));
        ArrayList<Long> alarms = new ArrayList<>();
        //智能排班的工作日提醒
        collectSmartReminderTimes(smartReminders, currentTime, alarms);
        //自定义排班的工作日提醒
        collectCustomReminderTimes(customReminders, currentTime, alarms);
        if (!CollectionUtils2.isEmpty(alarms)) {
            // After the ascending sort, index 0 is the earliest time. For example, candidates [Tue
            // 09:00:30, Mon 18:00:30] of the same week become [Mon 18:00:30, Tue 09:00:30], so
            // latestTime is Mon 18:00:30.
            Collections.sort(alarms);
            latestTime = alarms.get(0);
        }
        AppLog.logDebug("DAttendAlarmManager", "程序开始结束时间:" + TimeStringParser.format(new Date(System.currentTimeMillis())));
        //设置最近的闹钟
        if (latestTime > 0) {
            // The fixed action and request code 4096 give this intent the same identity as the one
            // cancelAllAlarms builds.
            final PendingIntent newPendingIntent = buildReminderIntent(context);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            // Kept so the next cancelAllAlarms or reschedule can cancel this exact alarm.
            pendingIntent = newPendingIntent;
            setAlarm(alarmManager, latestTime, newPendingIntent);
            AppLog.logDebug("DAttendAlarmManager", "设置成功-》下一个签到提醒的时间点为:" + TimeStringParser.format(new Date(latestTime)));
        }
    }

    //收集智能排班的提醒时间
    private void collectSmartReminderTimes(List<SignRemindNewInfo> reminderInfos, long currentTime, ArrayList<Long> alarms) {
        if (!CollectionUtils2.isEmpty(reminderInfos)) {
            AppLog.logError("DAttendAlarmManager", "open intelligent reminder.");
            // Every day in reminderTimes is combined with every reminder time, so 3 days and 2
            // times give up to 6 candidates; only those after currentTime are kept.
            for (long timeInMillis : reminderTimes) {
                for (SignRemindNewInfo remindNewInfo : reminderInfos) {
                    if (!TextUtils.isEmpty(remindNewInfo.getRemindTime())) {
                        Time time = CurrentIdHelper.parseTime(remindNewInfo.getRemindTime(), "HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(timeInMillis);
                        // The zone is switched after the instant is set, so the date of that
                        // instant is read in GMT+8 and the hour and minute are applied in GMT+8
                        // too. A day instant with remindTime 08:30 becomes 08:30:30 GMT+8 on that
                        // date.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                        calendar.set(Calendar.MINUTE, time.getMinutes());
                        calendar.set(Calendar.SECOND, 30);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long alarmTime = calendar.getTimeInMillis();
                        if (alarmTime > currentTime) {
                            alarms.add(alarmTime);
                            AppLog.logDebug("DAttendAlarmManager", "设定智能排班的工作日提醒时间为:" + TimeStringParser.format(calendar.getTime()));
                        }
                    }
                }
            }
        }
    }

    /**
     * The holder class loads on the first call, so the single instance and its AlarmManager lookup
     * are created lazily and only once.
     */
    public static DAttendAlarmManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Chooses the call by SDK level: setExactAndAllowWhileIdle on API 23 and later so the alarm
     * can fire in Doze, setExact on API 21–22, and plain set below that. All of them use
     * RTC_WAKEUP, a wall-clock time that wakes the device. Failures are printed and swallowed.
     */
    private static void setAlarm(AlarmManager alarmManager, long alarmTime, PendingIntent pendingIntent) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收集自定义排班的提醒时间
    private void collectCustomReminderTimes(List<SignRemindNewInfo> reminderInfos, long currentTime, ArrayList<Long> alarms) {
        // The first pass keeps this week's dates only. The second pass runs only when the first
        // produced no future time for any row, and repeats the expansion one week ahead.
        if (!CollectionUtils2.isEmpty(reminderInfos)) {
            AppLog.logError("DAttendAlarmManager", "open custom reminder.");
            boolean hasSelectRemind = false;
            for (SignRemindNewInfo remindNewInfo : reminderInfos) {
                if (remindNewInfo.getRemindWeekDate() > 0) {
                    //遍历星期
                    for (int i = 1; i < 8; i++) {
                        if (remindNewInfo.isContainDay(i)) {
                            //获取提醒时间
                            String remindTime = remindNewInfo.getRemindTime();
                            if (!TextUtils.isEmpty(remindTime)) {
                                Time time = CurrentIdHelper.parseTime(remindTime, "HH:mm");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                                // Setting DAY_OF_WEEK stays in the current week, whose bounds
                                // follow the Calendar's first day of week, so days already past
                                // yield times before currentTime and are skipped. Example with a
                                // Sunday-start week: at Friday 10:00, a row for Mon and Wed at
                                // 09:00 gives this week's Mon and Wed, both past, so nothing is
                                // added.
                                calendar.set(Calendar.DAY_OF_WEEK, i);
                                calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                                calendar.set(Calendar.MINUTE, time.getMinutes());
                                calendar.set(Calendar.SECOND, 30);
                                calendar.set(Calendar.MILLISECOND, 0);
                                long alarmTime = calendar.getTimeInMillis();
                                if (alarmTime > currentTime) {
                                    alarms.add(alarmTime);
                                    AppLog.logDebug("DAttendAlarmManager", "设定自定义工作日提醒时间为:" + TimeStringParser.format(calendar.getTime()));
                                    // One future time from any row is enough to suppress the
                                    // next-week pass for all rows.
                                    hasSelectRemind = true;
                                }
                            }
                        }
                    }
                }
            }
            //说明此时这周都不需要提醒了
            if (!hasSelectRemind) {
                // Continuing the example, next week's Mon and Wed at 09:00:30 are added, and
                // scheduleAlarms then picks Monday.
                for (SignRemindNewInfo remindNewInfo : reminderInfos) {
                    if (remindNewInfo.getRemindWeekDate() > 0) {
                        //遍历星期
                        for (int day = 1; day < 8; day++) {
                            if (remindNewInfo.isContainDay(day)) {
                                //获取提醒时间
                                String remindTime = remindNewInfo.getRemindTime();
                                if (!TextUtils.isEmpty(remindTime)) {
                                    Time time = CurrentIdHelper.parseTime(remindTime, "HH:mm");
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                                    calendar.set(Calendar.DAY_OF_WEEK, day);
                                    calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
                                    calendar.set(Calendar.MINUTE, time.getMinutes());
                                    calendar.set(Calendar.SECOND, 30);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    // Adding a week moves the date forward seven days, crossing
                                    // into the next year when needed.
                                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                                    long alarmTime = calendar.getTimeInMillis();
                                    if (alarmTime > currentTime) {
                                        alarms.add(alarmTime);
                                        AppLog.logDebug("DAttendAlarmManager", "设定自定义工作日提醒时间为:" + TimeStringParser.format(calendar.getTime()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 剔除重复的提醒
     */
    private List<SignRemindNewInfo> removeDuplicateReminders(List<SignRemindNewInfo> beforRemind) {
        List<String> tempaList = new ArrayList<>();
        HashMap<String, SignRemindNewInfo> currentList = new HashMap<>();
        for (SignRemindNewInfo remindNewInfo : beforRemind) {
            String id = remindNewInfo.getId();
            int remindWeekDate = remindNewInfo.getRemindWeekDate();
            String remindTime = remindNewInfo.getRemindTime();
            boolean smartWorkDay = remindNewInfo.isSmartWorkDay();
            // Rows with an empty id are dropped entirely, since the id is the map key.
            if (!TextUtils.isEmpty(id)) {
                // A row is a duplicate when remindWeekDate, the time text and the smart flag all
                // match an earlier row. Two rows keyed 5-09:00-false keep only the first one.
                String compare = remindWeekDate + "-" + remindTime + "-" + smartWorkDay;
                if (!tempaList.contains(compare)) {
                    tempaList.add(compare);
                    // Keyed by id, so a later row with a new key but the same id replaces the
                    // earlier row.
                    currentList.put(remindNewInfo.getId(), remindNewInfo);
                }
            }
        }
        // The result follows HashMap iteration order, not input order. scheduleAlarms sorts the
        // times afterwards, so the order does not change which alarm is chosen.
        List<SignRemindNewInfo> afterList = new ArrayList<>();
        for (Map.Entry<String, SignRemindNewInfo> entry : currentList.entrySet()) {
            afterList.add(entry.getValue());
        }
        return afterList;
    }


    /**
     * Builds a broadcast for DAttendRemindReceiver with a fixed action and request code 4096. With
     * FLAG_UPDATE_CURRENT, a repeated call matches the same system PendingIntent while that intent
     * exists.
     */
    private PendingIntent buildReminderIntent(Context context) {
        final Intent intent = new Intent(context, DAttendRemindReceiver.class);
        intent.setAction("com.galvonex.attend.remind");
        return PendingIntent.getBroadcast(context, 4096, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Cancels the remembered intent and also an equal one rebuilt from scratch. That way an alarm
     * armed by an earlier process, while pendingIntent is still null, is removed as well.
     */
    private void cancelAllAlarms(Context context) {
        cancelAlarm(alarmManager, pendingIntent);
        cancelAlarm(alarmManager, buildReminderIntent(context));
    }

    //同步远程签到提醒信息
    private void syncRemoteReminders(boolean refreshAfterLoaded) {
        // The lock covers only starting the remote load; the callback body runs whenever
        // RemindRepository delivers the result.
        synchronized (lock) {
            RemindRepository.loadRemoteReminders(new RemindRepository.RemindCallback() {
                @Override
                public void onRemindError(int operateType, SignRemindNewInfo remindNewInfo, String errString) {

                }

                @Override
                public void onRemindResult(int operateType, SignRemindNewInfo remindNewInfo, List<SignRemindNewInfo> remindInfos) {
                    // An empty remote list clears the local table. The first time this happens,
                    // default reminders are requested through RemindRepository.syncReminders with
                    // this manager as callback, and the method returns without a refresh.
                    if (CollectionUtils2.isEmpty(remindInfos)) {
                        DASignRemindHelper.getInstance().deleteAll();
                        //尝试创建默认的提醒
                        if (!TeamConfig.isCreateDefaultReminders()) {
                            TeamConfig.setCreateDefaultReminders(true);
                            RemindRepository.syncReminders(DAttendAlarmManager.this);
                            return;
                        }
                    } else {
                        // A non-empty list marks defaults as settled and replaces the whole local
                        // table with the remote rows.
                        TeamConfig.setCreateDefaultReminders(true);
                        DASignRemindHelper.getInstance().deleteAll();
                        DASignRemindHelper.getInstance().bulkInsert(remindInfos);
                    }
                    // Otherwise a refresh runs only when the caller asked for one; resetReminders
                    // passes false.
                    if (refreshAfterLoaded) {
                        requestReminderRefresh(MelvenixApplication.getContext());
                    }
                }
            });
        }
    }

    private void initData(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onRemindError(int operateType, SignRemindNewInfo remindNewInfo, String errString) {
        AppLog.logError("DAttendAlarmManager", "处理自定义签到提醒异常:" + errString);
    }


    /**
     * For operateType 0 or 1 the single returned row is inserted locally and a refresh is
     * requested. Other types, and the remindInfos list, are ignored.
     */
    @Override
    public void onRemindResult(int operateType, SignRemindNewInfo remindNewInfo, List<SignRemindNewInfo> remindInfos) {
        synchronized (lock) {
            if (operateType == 0 || operateType == 1) {
                DASignRemindHelper.getInstance().bulkInsert(remindNewInfo);
                requestReminderRefresh(MelvenixApplication.getContext());
            }
        }
    }

    /**
     * 重置闹钟提醒
     */
    public void resetReminders() {
        // Reloads the reminder rows without an immediate refresh, then forces a new subscription
        // for smart-schedule days.
        syncRemoteReminders(false);
        fetchReminders(true);
    }

    //设置智能排班的提醒时间
    public void setReminderTimes(List<Long> reminderTimes) {
        // Stores the caller's list as is and records now as the last smart-schedule update.
        // fetchReminders compares against that time to skip a refetch on the same day.
        synchronized (lock) {
            this.reminderTimes = reminderTimes;
            TeamConfig.setSmartReminderLastTime(System.currentTimeMillis());
            requestReminderRefresh(MelvenixApplication.getContext());
        }
    }

    @Override
    public void onCustomRemindersUpdated(List<Long> reminders) {
        if (reminders != null) {
            TeamConfig.setSmartReminderLastTime(System.currentTimeMillis());
            reminderTimes = reminders;
        }
        requestReminderRefresh(MelvenixApplication.getContext());
    }

    /**
     * 请求刷新闹钟提醒
     */
    public void requestReminderRefresh(Context applicationContext) {
        // The check and the set happen under the lock, so two concurrent callers cannot both start
        // a refresh. The second caller returns at once even if its data is newer.
        synchronized (lock) {
            if (refreshing) return;
            refreshing = true;
            AsyncRunner.execute(emitter -> {
                try {
                    refreshReminders(applicationContext, emitter);
                } catch (Exception e) {
                    // Clearing the flag here keeps a failed refresh from blocking every later
                    // request; the exception is then rethrown to AsyncRunner.
                    refreshing = false;
                    throw e;
                }
            });
        }
    }

    /**
     * 取消闹钟提醒
     */
    public void cancelReminders(Context applciationContext) {
        synchronized (lock) {
            if (cancelling) return;
            cancelling = true;
            AppLog.logError("DAttendAlarmManager", "取消闹钟提醒.");
            cancelAllAlarms(applciationContext);
            cancelling = false;
        }
    }

    /**
     * 获取智能排班的相关信息
     *
     * @param forceLoad 是否强制远程拉取
     */
    public void fetchReminders(boolean forceLoad) {
        // Subscribes when forced, when no update time was ever stored (0), when the in-memory list
        // is empty, or when CheckinFormatter.isDifferentDay puts the last update on a different
        // day than now. Otherwise the cached days are reused.
        synchronized (lock) {
            final long time = System.currentTimeMillis();
            final long lastTime = TeamConfig.getSmartReminderLastTime();
            // the days are kept in memory only: a new process has none, whatever day it last fetched them
            if (forceLoad || lastTime == 0 || reminderTimes.isEmpty() || CheckinFormatter.isDifferentDay(time, lastTime)) {
                //远程查询智能排班的设定
                RemindRepository.subscribeReminders(this);
            }
        }
    }

    @Override
    public void onFetchError(String errString) {
        AppLog.logError("DAttendAlarmManager", "拉取智能签到提醒列表异常:" + errString);
    }

    private static class SingletonHolder {
        private static final DAttendAlarmManager INSTANCE = new DAttendAlarmManager();
    }
}
