package com.galvonex.meeting.audio.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.audio.model.MeetingMessage;
import com.galvonex.meeting.audio.provider.AudioProviderRegistry;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * WPS live presentation in a voice meeting: the file picked for it starts a play (WPS stand-in), and
 * the play's join code goes to the meeting channel for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class WpsSessionManagerTest {

    public static class Channel {
        final List<MeetingMessage> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(MeetingMessage message) {
            messages.add(message);
        }
    }

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private final Channel channel = new Channel();

    @After
    public void leave() {
        EventBus.unregister(channel);
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void pickedFileStartsPlayAndChannelGetsItsCode() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putString("wpsShareplayFlag", "1").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Deck").put("userIds", new JSONArray().put("u2")));
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        AgoraVoiceActivity screen = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(2000);
        EventBus.register(channel);

        // the picker the meeting opens for a live presentation hands back the file
        AudioProviderRegistry.getInstance().getMeetingActions().selectShareFile(screen, "Share", 1002);
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivity();
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AudioProviderRegistry.getInstance().getMeetingActions().getSelectedFileKey(),
                        "/sdcard/deck.pptx"));
        idle(500);

        WpsSessionManager.WpsSession play = WpsSessionManager.getInstance().getCurrentInfo();
        assertNotNull(play);
        MeetingMessage sent = null;
        for (MeetingMessage m : channel.messages) {
            if ("fileShare".equals(m.getContent())) {
                sent = m;
            }
        }
        assertNotNull(sent);
        assertEquals(play.code, sent.getAccessCode());
    }

    @Test
    public void joiningAShareWithoutStoragePermissionAsksForIt() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what the meeting starts when someone else's play begins
        Intent prompt = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("share_file_person_id", "u2");
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        screen.findViewById(com.galvonex.meeting.audio.R.id.mydialog_btn_right).performClick();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(com.renhe.yzj.R.string.common_util_permission_request_title),
                ((android.widget.TextView) asked.findViewById(com.renhe.yzj.R.id.mydialog_title)).getText().toString());
        assertEquals(screen.getString(com.renhe.yzj.R.string.meeting_permission_open_format,
                screen.getString(com.renhe.yzj.R.string.meeting_permission_storage)),
                ((android.widget.TextView) asked.findViewById(com.renhe.yzj.R.id.mydialog_content)).getText().toString());
    }
}
