package com.galvonex.checkin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.checkin.activity.DAttendRemindEditActivity;
import com.galvonex.checkin.activity.DAttendSettingActivity;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.homepage.DAttendAlarmManager;

import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * A7: when the reminder alarm fires, a check-in notification is posted and the next reminder alarm is set,
 * also for smart workdays in a new process; a reminder saved in the editor sets one.
 */
@RunWith(RobolectricTestRunner.class)
public class DAttendRemindReceiverTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The alarm manager singleton, set on this test's application (it may have been made under an
     * earlier test's one).
     */
    private static DAttendAlarmManager alarmManager(Application app) throws Exception {
        Method initData = DAttendAlarmManager.class.getDeclaredMethod("initData", Context.class);
        initData.setAccessible(true);
        initData.invoke(DAttendAlarmManager.getInstance(), app);
        return DAttendAlarmManager.getInstance();
    }

    private static void assertAlarmSetBy(Application app, long deadline) throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        while (shadowOf(alarms).peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void alarmPostsNotificationAndSchedulesTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        alarmManager(app);
        SignRemindNewInfo reminder = new SignRemindNewInfo();
        reminder.setId("r1");
        reminder.setRemindTime("09:00");
        reminder.setRemindWeekDate(0b1111111);
        reminder.setRemind(true);
        DASignRemindHelper.getInstance().bulkInsert(reminder);

        new DAttendRemindReceiver().onReceive(app, new Intent(DAttendRemindReceiver.ACTION_REMIND));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        assertAlarmSetBy(app, System.currentTimeMillis() + 20000);
    }

    /**
     * A smart-workday reminder firing in a new process, where the workdays fetched earlier the
     * same day are gone with the old process: the next workday's alarm is set.
     */
    @Test
    public void smartWorkdayAlarmInANewProcessSetsTheNextWorkdaysAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DAttendAlarmManager manager = alarmManager(app);
        java.lang.reflect.Field days = DAttendAlarmManager.class.getDeclaredField("reminderTimes");
        days.setAccessible(true);
        days.set(manager, new java.util.ArrayList<Long>());
        TeamConfig.setSmartReminderLastTime(System.currentTimeMillis());
        SignRemindNewInfo reminder = new SignRemindNewInfo();
        reminder.setId("r-smart");
        reminder.setRemindTime("09:00");
        reminder.setSmartWorkDay(true);
        reminder.setRemind(true);
        DASignRemindHelper.getInstance().deleteAll();
        DASignRemindHelper.getInstance().bulkInsert(reminder);

        new DAttendRemindReceiver().onReceive(app, new Intent(DAttendRemindReceiver.ACTION_REMIND));

        assertAlarmSetBy(app, System.currentTimeMillis() + 20000);
    }

    /** A reminder saved from the editor in its default mode, smart workdays, sets an alarm on a coming workday. */
    @Test
    public void smartWorkdayReminderFromTheEditorSetsAnAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        alarmManager(app);
        Intent open = new Intent(app, DAttendSettingActivity.class).putExtra("extra_open_editor", true);
        DAttendSettingActivity settings = Robolectric.buildActivity(DAttendSettingActivity.class, open).setup().get();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        DAttendRemindEditActivity editor = Robolectric.buildActivity(DAttendRemindEditActivity.class, edit).setup().get();
        editor.getTitleBar().getTopRightBtn().performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!editor.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(settings).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertAlarmSetBy(app, deadline);
    }
}
