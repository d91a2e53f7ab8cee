package com.galvonex.checkin.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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
}
