package com.zennoria.meeting.app.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.unify.MeetingCreateProvider;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host of a new video meeting opens the attendee list: "mute all" closes the others' mikes on the
 * server, and a row's actions let one attendee speak again and remove one from the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendeeDialogFragmentTest {

    private static String user;

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Map<String, MeetingUserStatusModel> joined(String roomId) {
        Map<String, MeetingUserStatusModel> users = new HashMap<>();
        for (MeetingUserStatusModel m : MeetingApi.getJoinUsers(roomId, null).blockingFirst().getList()) {
            users.put(m.getUserId(), m);
        }
        return users;
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    static android.app.AlertDialog openActions(OnlineAttendeeFragment online, RecyclerView list) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View more = list.getChildAt(i).findViewById(R.id.meeting_item_online_more);
            if (more.getVisibility() == View.VISIBLE) {
                more.performClick();
            }
        }
        idle(300);
        return (android.app.AlertDialog) ((android.support.v4.app.DialogFragment) online.getFragmentManager()
                .findFragmentByTag(com.zennoria.meeting.app.ui.action.AttendeeActionDialogFragment.TAG)).getDialog();
    }

    @Test
    public void hostMutesAllAndRemovesAnAttendee() throws Exception {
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

        // u2 comes in
        user = "u2";
        MeetingApi.join(roomId, false, new Response.Listener<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel result) {
            }
        });
        idle(800);
        user = me;
        assertEquals(2, joined(roomId).size());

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
        assertNotNull(online);
        RecyclerView list = online.getView().findViewById(R.id.meeting_fra_attendee_rv);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            idle(100);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());

        // (taps closer than the app's double-tap guard apart are dropped)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        online.getView().findViewById(R.id.meeting_fra_attendee_action).performClick();
        idle(800);
        assertEquals(false, joined(roomId).get("u2").isHadAudio());

        // u2's row: "more" opens the actions; the first lets u2 speak again, the last removes u2
        Shadows.shadowOf(openActions(online, list)).clickOnItem(0);
        idle(800);
        assertEquals(true, joined(roomId).get("u2").isHadAudio());
        android.app.AlertDialog actions = openActions(online, list);
        Shadows.shadowOf(actions).clickOnItem(2);
        idle(800);
        assertEquals(null, joined(roomId).get("u2"));
        assertEquals(1, list.getAdapter().getItemCount());
        MeetingRoomState.getInstance().destroy();
        meeting.pause().stop().destroy();
    }
}
