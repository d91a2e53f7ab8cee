package com.galvonex.im.group.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.data.settings.TeamConfig;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The group settings screen (J23): a switch is set on the server and stays as set, quitting removes
 * me from the group and returns QuitGroup to the chat, and the latest announcement is shown and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {

    private StubServer server;
    private GroupSettingActivity activity;

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void open() throws Exception {
        server = AppServer.start();
        Group group = new Group();
        group.groupId = "G-settings";
        group.groupName = "Settings group";
        group.groupType = 2;
        group.status = 1;
        group.managerIds = Collections.singletonList(Me.get().id);
        group.paticipantIds = Arrays.asList(Me.get().id, "u2");
        GroupCacheItem.save(group);
        JsonObject remote = new JsonObject();
        remote.addProperty("groupId", group.groupId);
        JsonArray members = new JsonArray();
        members.add(Me.get().id);
        members.add("u2");
        remote.add("participantIds", members);
        server.store().put("groups", group.groupId, remote);
        ChatBannerBean notice = new Gson().fromJson(
                "{dynamicType:'NOTICE',title:'Outing',content:'Friday at 3',sourceId:'a-1'}", ChatBannerBean.class);
        ChatTopCacheItem.bulkInsertDB(Collections.singletonList(notice), "1", group.groupId);

        activity = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class).putExtra("groupId", "G-settings"))
                .setup().get();
    }

    @Test
    public void pushSwitchIsSetOnTheServerAndStays() throws Exception {
        final SwitchCompat push = (SwitchCompat) activity.findViewById(R.id.switch_push);
        assertFalse(push.isChecked());
        push.performClick();
        waitFor(() -> server.store().get("groupSettings", "G-settings") != null);
        assertFalse(server.store().get("groupSettings", "G-settings").get("push").getAsBoolean());
        // the stored group follows the server's answer; checked means push off, and it stays so
        waitFor(() -> !GroupCacheItem.loadGroup("G-settings", "").isEnablePush());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.isChecked());
    }

    @Test
    public void quittingLeavesTheGroupAndTellsTheChat() throws Exception {
        activity.findViewById(R.id.logoutGroup).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        JsonArray members = server.store().get("groups", "G-settings").getAsJsonArray("participantIds");
        assertEquals(1, members.size());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("QuitGroup", false));
    }

    @Test
    public void classifyOpensItsPickerWhileNoClassesAreStored() throws Exception {
        activity.findViewById(R.id.group_classify).performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupClassifyActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(GroupClassifyActivity.class, picker).setup().get().isFinishing());
    }

    @Test
    public void latestAnnouncementIsShownAndOpens() throws Exception {
        final TextView title = (TextView) activity.findViewById(R.id.announ_title);
        waitFor(() -> "Outing".contentEquals(title.getText()));
        activity.findViewById(R.id.latest_announ_view).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnnouncementDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(117, started.requestCode);
    }

    @Test
    public void teamWatermarkSwitchTellsWhyItStaysOn() throws Exception {
        TeamConfig.setCustomWatermark(true);
        activity.findViewById(R.id.switch_watermark).performClick();
        TeamConfig.setCustomWatermark(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.chat_setting_custom_watermark_enable),
                ((MyDialogBtnNormal) dialog).getMessageView().getText().toString());
    }
}
