package com.zennoria.meeting.app.unify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting.FromType;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/**
 * New video meeting: a light app creates one (the server pre-establishes the room and the meeting
 * screen opens on it as the creator), and a banner row joins the room the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCreateProviderTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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

    /** On Wi-Fi a join goes straight on (no mobile-data prompt). */
    static void wifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** Creates a meeting with u2 invited and returns the screen's intent. */
    static Intent create(FragmentActivity activity) throws Exception {
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        new MeetingCreateProvider().create(activity, new JSONObject().put("userIds", new JSONArray().put("u2")),
                new com.galvonex.meeting.common.create.MeetingCreator.CreateCallback() {
                    @Override
                    public void onCreated(JSONObject json) {
                        result.set(json);
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });
        Intent started = awaitStarted(activity);
        assertNotNull(started);
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull("the light app hears back", result.get());
        return started;
    }

    @After
    public void leave() {
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    @Test
    public void lightAppCreatesRoomAndBannerJoinsIt() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent started = create(host);
        MeetingCtoModel model = (MeetingCtoModel) started.getSerializableExtra("model");
        assertTrue(started.getBooleanExtra("create", false));

        org.robolectric.android.controller.ActivityController<MeetingActivity> screen =
                Robolectric.buildActivity(MeetingActivity.class, started).setup();
        idle(1500);
        assertTrue(MeetingRoomState.getInstance().isRunning());
        // the server keeps the room with its creator in it and the invitee still outside
        assertEquals(1, MeetingApi.getJoinUsers(model.getRoomId(), null).blockingFirst().getList().size());
        assertEquals(1, MeetingApi.getUnjoinUsers(model.getRoomId(), null).blockingFirst().getList().size());

        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the host leaves without ending: the server keeps the room, and the banner row joins it again
        MeetingRoomState.getInstance().setSkipEndRequest(true).destroy();
        screen.pause().stop().destroy();
        idle(500);
        wifi();
        new JoinMeetingImpl().join(other, model.getRoomId(), FromType.LIST);
        Intent joined = awaitStarted(other);
        assertNotNull(joined);
        assertEquals(MeetingActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(model.getRoomId(), ((MeetingCtoModel) joined.getSerializableExtra("model")).getRoomId());
    }

    @Test
    public void minimiseShowsFloatBallAndTapReturns() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent started = create(host);
        org.robolectric.android.controller.ActivityController<MeetingActivity> screen =
                Robolectric.buildActivity(MeetingActivity.class, started).setup();
        idle(1000);
        android.view.WindowManager wm = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        int before = windows.size();

        screen.get().findViewById(com.zennoria.meeting.app.R.id.meeting_act_minimize_iv).performClick();
        windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        assertEquals(before + 1, windows.size());
        assertTrue(MeetingRoomState.getInstance().isRunning());

        android.view.View ball = windows.get(windows.size() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Intent back = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(MeetingActivity.class.getName(), back.getComponent().getClassName());
        MeetingRoomState.getInstance().destroy();
        screen.pause().stop().destroy();
    }
}
