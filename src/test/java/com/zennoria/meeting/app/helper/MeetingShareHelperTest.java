package com.zennoria.meeting.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment;
import com.zennoria.meeting.app.request.MeetingCtoInfo;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.melvenix.android.util.UrlUtils;
import com.zennoria.meeting.app.unify.MeetingCreateProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * In a new video meeting the user taps "share", picks a document, and it is shared in the room (the
 * server keeps it, the screen shows it over the video); stopping takes it off the server and screen.
 * Another attendee's screen share shows over the video too, and the host can stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingShareHelperTest {

    private static String user;

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static MeetingStateBean serverState(String roomId) throws InterruptedException {
        final AtomicReference<MeetingStateBean> state = new AtomicReference<>();
        MeetingApi.fetchRoomStatus(roomId, new Response.Listener<RoomStatusModel>() {
            @Override
            protected void onSuccess(RoomStatusModel result) {
                state.set(result.getMeetingState());
            }
        });
        for (int i = 0; i < 100 && state.get() == null; i++) {
            idle(20);
        }
        return state.get();
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    /**
     * Starts the server with my meeting allowance granted and its requests made as {@link #user}, which starts
     * as me; returns my user id.
     */
    private static String startServerWithUserResolver() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        final String me = Me.get().getUserId();
        user = me;
        MeetingRoutes.setUserResolver(token -> user);
        return me;
    }

    /** Creates a new meeting with u2 from a host screen and opens the meeting screen it starts. */
    private static org.robolectric.android.controller.ActivityController<MeetingActivity> openNewMeetingWithU2()
            throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MeetingCreateProvider().create(host, new JSONObject().put("userIds", new JSONArray().put("u2")),
                (MeetingCreator.CreateCallback) null);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<MeetingActivity> meeting =
                Robolectric.buildActivity(MeetingActivity.class, started).setup();
        idle(1000);
        return meeting;
    }

    /**
     * u2 shares its screen in the room (requests are made as me again afterwards); waits for the heartbeat to
     * bring the share to the given screen.
     */
    private static void shareScreenAsU2AndAwaitIt(MeetingActivity screen, String roomId, String me)
            throws InterruptedException {
        user = "u2";
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/shareScreen"),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                    }
                }, new MeetingCtoInfo(roomId)).send();
        idle(800);
        user = me;
        for (int i = 0; i < 120 && !(screen.getSupportFragmentManager()
                .findFragmentById(R.id.meeting_act_share_container) instanceof ShareScreenFragment); i++) {
            idle(100);
        }
    }

    @Test
    public void shareDocumentThenStop() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        final String me = Me.get().getUserId();
        org.robolectric.android.controller.ActivityController<MeetingActivity> meeting = openNewMeetingWithU2();
        MeetingActivity screen = meeting.get();
        String roomId = MeetingRoomState.getInstance().getRoomId();

        screen.findViewById(R.id.meeting_act_share_tv).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(pick);
        Shadows.shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("extra_share_file_id", "doc1").putExtra("extra_share_file_name", "plan.pptx"));
        idle(1500);
        MeetingStateBean state = serverState(roomId);
        assertEquals("doc1", state.getFileBizId());
        assertEquals(me, state.getShareFileUserId());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.meeting_act_share_container)
                instanceof ShareFileFragment);
        // a recreated screen (a turn of the device) shows the shared file again
        screen = meeting.recreate().get();
        idle(500);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.meeting_act_share_container)
                instanceof ShareFileFragment);

        MeetingViewModel.get(screen).getShareHelper().stopFileShare();
        idle(1000);
        assertNull(serverState(roomId).getFileBizId());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.meeting_act_share_container));
        MeetingRoomState.getInstance().destroy();
        meeting.pause().stop().destroy();
    }

    @Test
    public void watchAScreenShareThenStopIt() throws Exception {
        final String me = startServerWithUserResolver();
        org.robolectric.android.controller.ActivityController<MeetingActivity> meeting = openNewMeetingWithU2();
        MeetingActivity screen = meeting.get();
        String roomId = MeetingRoomState.getInstance().getRoomId();

        // u2 shares its screen from the desktop; the heartbeat brings it to this screen
        shareScreenAsU2AndAwaitIt(screen, roomId, me);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.meeting_act_share_container)
                instanceof ShareScreenFragment);

        // the host stops it
        MeetingViewModel.get(screen).getShareHelper().stopScreenShare();
        idle(1000);
        assertNull(serverState(roomId).getShareScreenUserId());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.meeting_act_share_container));
        MeetingRoomState.getInstance().destroy();
        meeting.pause().stop().destroy();
    }

    @Test
    public void attendeeWatchesAScreenShareInThePortraitPanel() throws Exception {
        final String me = startServerWithUserResolver();
        org.robolectric.android.controller.ActivityController<MeetingActivity> meeting = openNewMeetingWithU2();
        MeetingActivity screen = meeting.get();
        String roomId = MeetingRoomState.getInstance().getRoomId();

        // I hand the host role to u2, then u2 shares its screen; my phone is held upright
        MeetingViewModel.get(screen).getMeetingController().transferHost("u2", "u2");
        idle(800);
        assertTrue(!MeetingRoomState.getInstance().isHost());
        shareScreenAsU2AndAwaitIt(screen, roomId, me);
        android.view.View shared = screen.getSupportFragmentManager()
                .findFragmentById(R.id.meeting_act_share_container).getView();
        // the portrait panel's stub is the one inflated
        assertNull(shared.findViewById(R.id.meeting_ly_share_container_vs_pt));
        assertNotNull(shared.findViewById(R.id.meeting_ly_share_container_vs_lt));
        MeetingRoomState.getInstance().destroy();
        meeting.pause().stop().destroy();
    }
}
