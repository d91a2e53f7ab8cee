package com.galvonex.meeting.video.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.video.busi.ing.VideoBusinessManager;
import com.galvonex.meeting.video.busi.ing.home.VideoActivity;
import com.galvonex.meeting.video.R;
import com.galvonex.meeting.video.request.VideoMeetingApi;
import com.galvonex.meeting.video.request.VideoStartRequestHandler;
import com.galvonex.meeting.video.request.model.VideoCtoModel;
import com.galvonex.meeting.video.request.model.VideoHeartBeatCtoModel;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Joining someone's old video meeting from the list: the server adds me and the video screen opens;
 * minimising shows the floating window, tapping it returns to the screen, and hanging up leaves the
 * room to the others.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJoinImplTest {

    private static String user;

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
        MeetingRoutes.setUserResolver(null);
        MeetingScheduler.getInstance().clearRoom();
    }

    /** Starts the server and has u9 create a video meeting with me in it; afterwards requests are made as me. */
    private static AtomicReference<VideoCtoModel> createMeetingAsU9() throws Exception {
        AppServer.start();
        MeetingRoutes.setUserResolver(token -> user);
        user = "u9";
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<VideoCtoModel> created = new AtomicReference<>();
        VideoMeetingApi.establishVideoMeeting(Collections.singletonList(Me.get().getUserId()), false, 1,
                new VideoStartRequestHandler(other) {
                    @Override
                    public void renderVideoMeeting(VideoCtoModel cto) {
                        created.set(cto);
                    }
                });
        idle(1000);
        MeetingScheduler.getInstance().clearRoom();
        user = Me.get().getUserId();
        return created;
    }

    /** Online, joins the created meeting from the list; returns the intent of the video screen that opens. */
    private static Intent joinFromListAndAwaitScreen(AtomicReference<VideoCtoModel> created)
            throws InterruptedException {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String roomId = created.get().getYzjRoomId();
        new VideoJoinImpl().join(list, roomId, IJoinMeeting.FromType.LIST);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(list).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    @Test
    public void joinFromListFloatAndLeave() throws Exception {
        final AtomicReference<VideoCtoModel> created = createMeetingAsU9();
        Intent started = joinFromListAndAwaitScreen(created);
        String roomId = created.get().getYzjRoomId();
        assertEquals(roomId, ((VideoCtoModel) started.getSerializableExtra("model")).getYzjRoomId());
        assertEquals(2, heartbeat(roomId).getJoinedIds().size());

        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        idle(500);
        screen.findViewById(R.id.video_meeting_minimize_iv).performClick();
        assertTrue(VideoBusinessManager.getInstance().isShow());
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // tap the floating window: back to the meeting screen
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        java.util.List<android.view.View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        views.get(views.size() - 1).performClick();
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
        VideoActivity again = Robolectric.buildActivity(VideoActivity.class, back).setup().get();
        assertFalse(VideoBusinessManager.getInstance().isShow());

        // hang up: I leave, the room goes on with its creator
        again.findViewById(R.id.video_meeting_hangup_iv).performClick();
        idle(500);
        VideoHeartBeatCtoModel state = heartbeat(roomId);
        assertFalse(state.isEnded());
        assertEquals(Collections.singletonList("u9"), state.getJoinedIds());
    }

    @Test
    public void backOnTheMeetingScreenLeavesTheRoom() throws Exception {
        final AtomicReference<VideoCtoModel> created = createMeetingAsU9();
        Intent started = joinFromListAndAwaitScreen(created);
        String roomId = created.get().getYzjRoomId();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        idle(500);
        assertEquals(2, heartbeat(roomId).getJoinedIds().size());

        // back closes the screen and leaves the room, as hang-up does
        screen.onBackPressed();
        idle(500);
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList("u9"), heartbeat(roomId).getJoinedIds());
        user = "u9";
        VideoMeetingApi.quitVideoMeeting(roomId);
        idle(500);
    }
}
