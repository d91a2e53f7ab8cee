package com.galvonex.meeting.audio.unify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.scheme.MeetingSchemeActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.LightAppRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsRuntime;
import com.galvonex.web.hybrid.ScriptPage;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Voice meeting: a light app creates one with chosen people (the server makes the room and the meeting
 * screen opens on it), and a message link joins an existing one by its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMeetingCreatorTest {

    @Before
    public void startServer() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        com.galvonex.meeting.common.helper.MeetingScheduler.getInstance().clearRoom();
    }

    static Intent awaitStarted(FragmentActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    static XVoiceGroup create(FragmentActivity activity, String title) throws Exception {
        JSONObject data = new JSONObject().put("title", title).put("userIds", new org.json.JSONArray().put("u2").put("u3"));
        new AudioMeetingCreator().createFromJson(activity, data);
        Intent started = awaitStarted(activity);
        assertNotNull(started);
        assertEquals(AgoraVoiceActivity.class.getName(), started.getComponent().getClassName());
        return (XVoiceGroup) started.getSerializableExtra("xcallgroup");
    }

    @Test
    public void lightAppCreatesVoiceMeetingAndOpensIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XVoiceGroup group = create(activity, "Weekly sync");
        assertNotNull(group);
        assertFalse(group.channelId == null || group.channelId.isEmpty());
        assertEquals("Weekly sync", group.title);
        assertEquals(1, group.status);
        assertTrue(group.participantIds.contains("u2"));
        assertTrue(group.participantIds.contains("u3"));
    }

    @Test
    public void messageLinkJoinsExistingVoiceMeeting() throws Exception {
        FragmentActivity creator = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XVoiceGroup created = create(creator, "Linked");

        // On Wi-Fi the join goes straight on (no mobile-data prompt).
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://joinvoicemeeting?channelId=" + created.channelId));
        assertEquals(MeetingSchemeActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FragmentActivity activity = Robolectric.buildActivity(MeetingSchemeActivity.class, link).setup().get();
        Intent started = awaitStarted(activity);
        assertNotNull(started);
        assertEquals(AgoraVoiceActivity.class.getName(), started.getComponent().getClassName());
        XVoiceGroup joined = (XVoiceGroup) started.getSerializableExtra("xcallgroup");
        assertEquals(created.channelId, joined.channelId);
        assertEquals("Linked", joined.title);
    }

    @Test
    public void lightAppHearsTheRefusalThenTheCreatedMeeting() throws Exception {
        AppServer.start().store().remove("allowances", Me.get().getUserId() + "/0");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScriptPage host = new ScriptPage("http://127.0.0.1/page.html");
        final List<String> scripts = host.scripts;
        JsRuntime js = new JsRuntime(null, LightAppRuntime.getDefault());
        js.initJs(page, "xuntong");
        js.parseXuntong(page, host, "xuntong:createVoiceMeeting:cb1:{\"userIds\":[\"u2\"]}", new BridgeData(), null, new Object[0]);
        for (int i = 0; i < 300 && scripts.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(scripts.get(0), scripts.get(0).contains("\"success\":\"false\"") && scripts.get(0).contains("not bought"));

        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        js.parseXuntong(page, host, "xuntong:createVoiceMeeting:cb2:{\"userIds\":[\"u2\"]}", new BridgeData(), null, new Object[0]);
        XVoiceGroup group = (XVoiceGroup) awaitStarted(page).getSerializableExtra("xcallgroup");
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(1), scripts.get(1).contains(group.channelId));
    }
}
