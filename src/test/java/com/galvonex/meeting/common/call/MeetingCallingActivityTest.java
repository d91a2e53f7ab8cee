package com.galvonex.meeting.common.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.networksdk.network.Response;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.PersonDao;
import com.stub.server.AppServer;
import com.stub.server.ImRoutes;
import com.stub.server.MeetingRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A "voicecall" push over the IM connection for a running voice meeting rings: with the app in front the calling screen opens,
 * shows the caller and vibrates; accepting joins the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCallingActivityTest {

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
        MeetingScheduler.getInstance().clearRoom();
        MeetingScheduler.getInstance().resetPendingRoom();
    }

    /** Starts the server with the caller u9 ("Nina") known to the app. */
    private static StubServer startServerWithCaller() throws Exception {
        StubServer server = AppServer.start();
        MeetingRoutes.setUserResolver(token -> user);
        PersonDetail caller = new PersonDetail();
        caller.id = "u9";
        caller.name = "Nina";
        caller.wbUserId = "u9";
        caller.hasOpened = 1;
        PersonDao.getInstance().savePersons(Collections.singletonList(caller), true, true);
        return server;
    }

    /** u9 calls a voice meeting with me in it; afterwards requests are made as me again. */
    private static AtomicReference<XVoiceGroup> createVoiceGroupAsCaller() throws InterruptedException {
        user = "u9";
        final AtomicReference<XVoiceGroup> created = new AtomicReference<>();
        AudioRequest.createVoiceGroup(Arrays.asList(Me.get().getUserId(), "u8"), "Call me", null,
                new Response.Listener<XVoiceGroup>() {
                    @Override
                    protected void onSuccess(XVoiceGroup result) {
                        created.set(result);
                    }
                });
        idle(1000);
        user = Me.get().getUserId();
        return created;
    }

    /**
     * With the app online and in front, the server pushes the call over the IM connection the app opened at
     * start; returns the intent of the screen that rings.
     */
    private static Intent pushVoiceCallAndAwaitRing(StubServer server, AtomicReference<XVoiceGroup> created)
            throws InterruptedException {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(FragmentActivity.class).setup();
        JsonObject call = new JsonObject();
        call.addProperty("cmd", "voicecall");
        call.addProperty("event", 1);
        call.addProperty("channelId", created.get().channelId);
        call.addProperty("timestamp", System.currentTimeMillis());
        ImRoutes.push(server.store(), call);
        Intent ring = null;
        for (int i = 0; i < 500 && ring == null; i++) {
            idle(20);
            ring = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(ring);
        return ring;
    }

    @Test
    public void voiceCallPushRingsAndAcceptJoins() throws Exception {
        StubServer server = startServerWithCaller();

        // u9 calls a voice meeting with me in it
        final AtomicReference<XVoiceGroup> created = createVoiceGroupAsCaller();

        // the server pushes the call over the IM connection the app opened at start
        Intent ring = pushVoiceCallAndAwaitRing(server, created);
        assertEquals(MeetingCallingActivity.class.getName(), ring.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<MeetingCallingActivity> calling =
                Robolectric.buildActivity(MeetingCallingActivity.class, ring).setup();
        MeetingCallingActivity screen = calling.get();
        // ringing starts half a second after the screen shows
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(((TextView) screen.findViewById(R.id.meeting_act_calling_name)).getText().toString().contains("Nina"));
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());

        screen.findViewById(R.id.meeting_act_calling_acc).performClick();
        Intent joined = null;
        for (int i = 0; i < 300 && joined == null; i++) {
            idle(20);
            joined = Shadows.shadowOf(screen).getNextStartedActivity();
            if (joined == null) {
                joined = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        assertNotNull(joined);
        assertEquals(AgoraVoiceActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(created.get().channelId, ((XVoiceGroup) joined.getSerializableExtra("xcallgroup")).channelId);
        calling.pause().stop().destroy();
    }

    @Test
    public void unansweredCallTimesOutAndGivesBackTheAudio() throws Exception {
        StubServer server = startServerWithCaller();
        final AtomicReference<XVoiceGroup> created = createVoiceGroupAsCaller();
        Intent ring = pushVoiceCallAndAwaitRing(server, created);

        org.robolectric.android.controller.ActivityController<MeetingCallingActivity> calling =
                Robolectric.buildActivity(MeetingCallingActivity.class, ring).setup();
        MeetingCallingActivity screen = calling.get();
        android.media.AudioManager audio = (android.media.AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // nobody answers within the 30 seconds: the screen closes and the call's audio hold ends
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
        calling.pause().stop().destroy();
    }
}
