package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.SwitchCompat;

import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Deleting a check-in reminder: a long press shows the delete icon, which asks to confirm; the
 * confirmed reminder is deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DAttendSettingActivityTest {
    @Test
    public void deleteIconAsksThenDeletesTheReminder() throws Exception {
        StubServer server = AppServer.start();
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "r-del");
        stored.addProperty("remindTime", "08:50");
        server.store().put("attend_reminders", "r-del", stored);
        SignRemindNewInfo info = new SignRemindNewInfo();
        info.setId("r-del");
        info.setRemindTime("08:50");
        info.setRemind(true);
        DASignRemindHelper.getInstance().bulkInsert(info);
        DAttendSettingActivity activity = Robolectric.buildActivity(DAttendSettingActivity.class).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_content).performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().get("attend_reminders", "r-del") != null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(server.store().get("attend_reminders", "r-del"));
    }

    /** A reminder that was off is edited to a new time: the list shows it on, and its new time stays. */
    @Test
    public void editedReminderKeepsItsNewTime() throws Exception {
        StubServer server = AppServer.start();
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "r-edit");
        stored.addProperty("remindTime", "08:50");
        stored.addProperty("smartWorkDay", true);
        server.store().put("attend_reminders", "r-edit", stored);
        SignRemindNewInfo info = new SignRemindNewInfo();
        info.setId("r-edit");
        info.setRemindTime("08:50");
        info.setSmartWorkDay(true);
        info.setRemind(false);
        DASignRemindHelper.getInstance().bulkInsert(info);
        DAttendSettingActivity activity = Robolectric.buildActivity(DAttendSettingActivity.class).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_content).performClick();
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The system hands the editor a parcelled copy of the intent, not the list's own reminder.
        Parcel parcel = Parcel.obtain();
        editor.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        DAttendRemindEditActivity edit = Robolectric.buildActivity(DAttendRemindEditActivity.class, sent).setup().get();
        edit.findViewById(R.id.ll_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TitleBar) edit.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(edit.isFinishing());
        Shadows.shadowOf(activity).receiveResult(editor.intent, Shadows.shadowOf(edit).getResultCode(),
                Shadows.shadowOf(edit).getResultIntent());
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end
                && "09:10".equals(server.store().get("attend_reminders", "r-edit").get("remindTime").getAsString())) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_remind)).isChecked());
        assertEquals("09:10", server.store().get("attend_reminders", "r-edit").get("remindTime").getAsString());
    }
}
