package com.zennoria.meeting.app.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;
import com.zennoria.meeting.app.ui.member.OnlineAttendeeFragment;
import com.zennoria.meeting.app.unify.MeetingCreateProvider;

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
 * The host of a new video meeting opens the attendee list, taps "transfer" on the own row, picks the
 * attendee in the transfer dialog and confirms: the server names that attendee host.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferHostDialogFragmentTest {

    private static String user;

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static String serverHost(String roomId) throws InterruptedException {
        final AtomicReference<String> host = new AtomicReference<>();
        MeetingApi.fetchRoomStatus(roomId, new Response.Listener<RoomStatusModel>() {
            @Override
            protected void onSuccess(RoomStatusModel result) {
                host.set(result.getMeetingState().getHostId());
            }
        });
        for (int i = 0; i < 100 && host.get() == null; i++) {
            idle(20);
        }
        return host.get();
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    @Test
    public void hostHandsTheRoleToAnAttendee() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        final String me = Me.get().getUserId();
        user = me;
        MeetingRoutes.setUserResolver(token -> user);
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
        MeetingActivity screen = meeting.get();
        idle(1000);
        String roomId = MeetingRoomState.getInstance().getRoomId();
        user = "u2";
        MeetingApi.join(roomId, false, new Response.Listener<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel result) {
            }
        });
        idle(800);
        user = me;

        screen.findViewById(R.id.meeting_act_members_tv).performClick();
        idle(1500);
        MeetingAttendeeDialogFragment dialog = (MeetingAttendeeDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(MeetingAttendeeDialogFragment.TAG);
        OnlineAttendeeFragment online = null;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof OnlineAttendeeFragment) {
                online = (OnlineAttendeeFragment) f;
            }
        }
        RecyclerView list = online.getView().findViewById(R.id.meeting_fra_attendee_rv);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            idle(100);
        }
        layout(list);
        // the host's own row offers "transfer"
        String hostRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View transfer = list.getChildAt(i).findViewById(R.id.meeting_item_online_transfer);
            if (transfer != null && transfer.getVisibility() == View.VISIBLE) {
                hostRow = rowName(list, i);
                transfer.performClick();
            }
        }
        idle(1500);
        TransferHostDialogFragment transfer = (TransferHostDialogFragment) online.getFragmentManager()
                .findFragmentByTag(TransferHostDialogFragment.TAG);
        assertNotNull(transfer);
        RecyclerView candidates = transfer.getView().findViewById(R.id.meeting_dialog_transfer_rv);
        layout(candidates);
        assertEquals(1, candidates.getAdapter().getItemCount());
        candidates.getChildAt(0).performClick();
        View ok = transfer.getView().findViewById(R.id.meeting_dialog_transfer_host_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        // (taps closer than the app's double-tap guard apart are dropped)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        ok.performClick();
        idle(1000);

        assertEquals("u2", serverHost(roomId));
        // the rows are loaded again: my row no longer carries the host mark
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotEquals(hostRow, rowName(list, i));
        }
        assertFalse(MeetingRoomState.getInstance().isHost());
        MeetingRoomState.getInstance().destroy();
        meeting.pause().stop().destroy();
    }

    private static String rowName(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.meeting_item_online_name)).getText().toString();
    }
}
