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

import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.homepage.DAttendAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * A7: when the reminder alarm fires, a check-in notification is posted and the next reminder alarm is set.
 */
@RunWith(RobolectricTestRunner.class)
public class DAttendRemindReceiverTest {

    @Test
    public void alarmPostsNotificationAndSchedulesTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The alarm manager singleton may have been made under an earlier test's application.
        Method initData = DAttendAlarmManager.class.getDeclaredMethod("initData", Context.class);
        initData.setAccessible(true);
        initData.invoke(DAttendAlarmManager.getInstance(), app);
        SignRemindNewInfo reminder = new SignRemindNewInfo();
        reminder.setId("r1");
        reminder.setRemindTime("09:00");
        reminder.setRemindWeekDate(0b1111111);
        reminder.setRemind(true);
        DASignRemindHelper.getInstance().bulkInsert(reminder);

        new DAttendRemindReceiver().onReceive(app, new Intent(DAttendRemindReceiver.ACTION_REMIND));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(alarms).peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
