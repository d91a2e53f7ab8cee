package com.galvonex.meeting.video.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.LightAppRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsRuntime;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.video.R;
import com.galvonex.web.hybrid.ScriptPage;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.request.model.VideoHeartBeatCtoModel;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Old video meeting from a light app: "createVideoMeeting" makes the room on the server and opens the
 * video screen, whose heartbeat shows who is in and whose hang-up ends the room; "createThirdVideoMeeting"
 * makes a third-party room (type 3).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingJsTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static FragmentActivity page;

    static Intent callJs(String method, String params) throws Exception {
        AppServer.start();
        // the team has video meetings on
        com.melvenix.android.data.settings.TeamConfig.putInt("VideoMeeting", 1);
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsRuntime js = new JsRuntime(null, LightAppRuntime.getDefault());
        js.initJs(page, "xuntong");
        js.parseXuntong(page, new ScriptPage("http://127.0.0.1/page.html"), "xuntong:" + method + ":cb1:" + params, new BridgeData(), null, new Object[0]);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(page).getNextStartedActivity();
        }
        return started;
    }

    static Intent create(String method, String params) throws Exception {
        Intent started = callJs(method, params);
        assertNotNull(started);
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    static VideoHeartBeatCtoModel heartbeat(String roomId) throws InterruptedException {
        final AtomicReference<VideoHeartBeatCtoModel> state = new AtomicReference<>();
        VideoMeetingApi.heartbeat(roomId, new Response.Listener<VideoHeartBeatCtoModel>() {
            @Override
            protected void onSuccess(VideoHeartBeatCtoModel result) {
                state.set(result);
            }
        });
        idle(800);
        return state.get();
    }

    @After
    public void leave() {
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void lightAppCreatesVideoMeetingAndHangUpEndsIt() throws Exception {
        Intent started = create("createVideoMeeting", "{\"userIds\":[\"u2\",\"u3\"]}");
        VideoCtoModel model = (VideoCtoModel) started.getSerializableExtra("model");
        assertFalse(model.getYzjRoomId() == null || model.getYzjRoomId().isEmpty());
        assertTrue(model.getInvitedIds().contains("u2"));

        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        idle(800);
        assertEquals(screen.getString(R.string.meeting_video_joined_format, 1),
                ((TextView) screen.findViewById(R.id.video_meeting_users_tv)).getText().toString());
        assertFalse(heartbeat(model.getYzjRoomId()).isEnded());

        screen.findViewById(R.id.video_meeting_hangup_iv).performClick();
        idle(800);
        assertTrue(screen.isFinishing());
        assertTrue(heartbeat(model.getYzjRoomId()).isEnded());
    }

    @Test
    public void lightAppCreatesThirdPartyVideoMeeting() throws Exception {
        Intent started = create("createThirdVideoMeeting",
                "{\"userIds\":[\"u2\"],\"unionId\":\"union-1\",\"callbackUrl\":\"http://127.0.0.1/cb\"}");
        assertEquals(3, ((VideoCtoModel) started.getSerializableExtra("model")).getType());
    }

    @Test
    public void teamWithoutVideoMeetingsOnlyGetsTheDisabledDialog() throws Exception {
        AppServer.start();
        com.melvenix.android.data.settings.TeamConfig.putInt("VideoMeeting", 0);
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsRuntime js = new JsRuntime(null, LightAppRuntime.getDefault());
        js.initJs(page, "xuntong");
        js.parseXuntong(page, new ScriptPage("http://127.0.0.1/page.html"), "xuntong:createVideoMeeting:cb1:{\"userIds\":[\"u2\"]}", new BridgeData(), null, new Object[0]);
        idle(1000);
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(com.galvonex.ui.dialog.MeetingDialogFragment.TAG));
    }
}
