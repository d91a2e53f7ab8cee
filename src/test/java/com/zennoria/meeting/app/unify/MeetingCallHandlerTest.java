package com.zennoria.meeting.app.unify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.module.dispatch.PushDispatcher;
import com.melvenix.android.dao.PersonDao;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingTypeCheckCallback;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A new video meeting call: the "meetingSignalling" push with event "call" rings on the calling
 * screen, accepting joins the room, and the host's "destroy" signal closes the meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallHandlerTest {

    private static String user;

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        com.galvonex.meeting.common.helper.MeetingScheduler.getInstance().resetPendingRoom();
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    @Test
    public void callRingsAcceptJoinsAndHostEndsIt() throws Exception {
        AppServer.start();
        MeetingRoutes.setUserResolver(token -> user);
        PersonDetail caller = new PersonDetail();
        caller.id = "u7";
        caller.name = "Omar";
        caller.wbUserId = "u7";
        caller.hasOpened = 1;
        PersonDao.getInstance().savePersons(Collections.singletonList(caller), true, true);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));

        // u7 opens a room with me invited
        user = "u7";
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<MeetingCtoModel> room = new AtomicReference<>();
        MeetingApi.preEstablish(Collections.singletonList(Me.get().getUserId()), false, new MeetingTypeCheckCallback(true, home) {
            @Override
            public void onMeetingModel(MeetingCtoModel model) {
                room.set(model);
            }
        });
        idle(1000);
        user = Me.get().getUserId();
        String roomId = room.get().getRoomId();

        assertTrue(PushDispatcher.dispatchNotification("meetingSignalling", new JSONObject().put("event", "call")
                .put("meetingId", roomId).put("timestamp", System.currentTimeMillis()), 1L));
        Intent ring = null;
        for (int i = 0; i < 200 && ring == null; i++) {
            idle(20);
            ring = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(ring);
        assertEquals(MeetingCallingActivity.class.getName(), ring.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MeetingCallingActivity> callingScreen =
                Robolectric.buildActivity(MeetingCallingActivity.class, ring).setup();
        MeetingCallingActivity calling = callingScreen.get();
        assertTrue(((TextView) calling.findViewById(com.galvonex.meeting.common.R.id.meeting_act_calling_name))
                .getText().toString().contains("Omar"));

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        calling.findViewById(com.galvonex.meeting.common.R.id.meeting_act_calling_acc).performClick();
        Intent joined = null;
        for (int i = 0; i < 300 && joined == null; i++) {
            idle(20);
            joined = Shadows.shadowOf(calling).getNextStartedActivity();
        }
        assertNotNull(joined);
        assertEquals(MeetingActivity.class.getName(), joined.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MeetingActivity> meeting =
                Robolectric.buildActivity(MeetingActivity.class, joined).setup();
        MeetingActivity screen = meeting.get();
        idle(1000);
        assertEquals(roomId, MeetingRoomState.getInstance().getRoomId());
        assertTrue(MeetingApi.getJoinUsers(roomId, null).blockingFirst().getList().size() == 1);

        // the camera button links camera and mike, then the host mutes everyone's mike: only my mike closes
        View camera = screen.findViewById(com.zennoria.meeting.app.R.id.meeting_act_camera_tv);
        View mike = screen.findViewById(com.zennoria.meeting.app.R.id.meeting_act_mike_tv);
        camera.performClick();
        idle(800);
        assertTrue(MeetingRoomState.getInstance().getMediaHelper().isCameraOn());
        assertTrue(MeetingRoomState.getInstance().getMediaHelper().isMicOn());
        assertTrue(mike.isSelected());
        PushDispatcher.dispatchNotification("meetingSignalling", new JSONObject().put("event", "mute")
                .put("meetingId", roomId).put("hostId", "u7").put("all", true)
                .put("actions", new org.json.JSONArray().put(2)).put("timestamp", System.currentTimeMillis()), 3L);
        idle(300);
        assertTrue(!MeetingRoomState.getInstance().getMediaHelper().isMicOn());
        assertTrue(!mike.isSelected());
        assertTrue(camera.isSelected());
        // a second tap switches the camera off
        camera.performClick();
        idle(300);
        assertTrue(!MeetingRoomState.getInstance().getMediaHelper().isCameraOn());
        assertTrue(!camera.isSelected());

        // the host ends the room: its signal closes my meeting screen
        PushDispatcher.dispatchNotification("meetingSignalling", new JSONObject().put("event", "destroy")
                .put("meetingId", roomId).put("timestamp", System.currentTimeMillis()), 2L);
        idle(500);
        assertTrue(screen.isFinishing());
        assertTrue(!MeetingRoomState.getInstance().isRunning());
        callingScreen.pause().stop().destroy();
        meeting.pause().stop().destroy();
    }
}
