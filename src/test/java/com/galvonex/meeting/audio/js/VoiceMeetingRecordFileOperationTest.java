package com.galvonex.meeting.audio.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.LightAppRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.melvenix.android.data.settings.TeamConfig;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import com.galvonex.web.hybrid.ScriptPage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


/**
 * With auto-record on, the creator's voice meeting is recorded; the light app then reads the switch,
 * finds the channel's recording and opens the recordings folder through "voiceMeetingRecordFile".
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingRecordFileOperationTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String call(FragmentActivity page, JsRuntime js, ScriptPage host, String params) throws Exception {
        js.parseXuntong(page, host, "xuntong:voiceMeetingRecordFile:cb" + host.scripts.size() + ":" + params,
                new BridgeData(), null, new Object[0]);
        idle(300);
        return host.scripts.get(host.scripts.size() - 1);
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void lightAppFindsTheRecordingOfTheMeeting() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        TeamConfig.putInt("autoRecordVoiceMeeting", 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Recorded").put("userIds", new JSONArray().put("u2")));
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        XVoiceGroup group = (XVoiceGroup) started.getSerializableExtra("xcallgroup");
        Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup();
        idle(2000);

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsRuntime js = new JsRuntime(null, LightAppRuntime.getDefault());
        js.initJs(page, "xuntong");
        ScriptPage web = new ScriptPage("http://127.0.0.1/page.html");
        assertTrue(call(page, js, web, "{\"type\":1}"), web.scripts.get(0).contains("\"enable\":true"));
        String found = call(page, js, web, "{\"type\":2,\"channelId\":\"" + group.channelId + "\"}");
        assertTrue(found, found.contains("\"exists\":true"));
        String other = call(page, js, web, "{\"type\":2,\"channelId\":\"no-such-channel\"}");
        assertTrue(other, other.contains("\"exists\":false"));

        String open = call(page, js, web, "{\"type\":0,\"channelId\":\"" + group.channelId + "\"}");
        assertTrue(open, open.contains("\"open\":true"));
        assertEquals(RecordFolderActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
