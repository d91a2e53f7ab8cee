package com.galvonex.meeting.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.module.dispatch.LinkDispatcher;
import com.melvenix.android.data.settings.TeamConfig;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.helper.MeetingRoomState;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The chat's meeting action offers the meeting types (the new video meeting when the team has it on);
 * choosing the video meeting in a one-to-one chat calls the chat partner into a new room.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDialogFragmentTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void leave() {
        if (MeetingRoomState.getInstance().isRunning()) {
            MeetingRoomState.getInstance().destroy();
        }
    }

    @Test
    public void chatOffersMeetingTypesAndVideoCallsThePartner() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 1);
        TeamConfig.putInt("NewVideoMeeting", 1);
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Group single = new Group();
        single.groupId = "g-single";
        single.groupType = 1;
        single.groupName = "Ann";
        assertTrue(LinkDispatcher.dispatchGroup("meetingapp", chat, single, "u2"));
        idle(300);
        CallDialogFragment sheet = (CallDialogFragment) chat.getSupportFragmentManager().findFragmentByTag(CallDialogFragment.TAG);
        assertNotNull(sheet);
        RecyclerView rows = sheet.getDialog().findViewById(R.id.meeting_dialog_call_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals(3, rows.getChildCount());
        View video = rows.getChildAt(2);
        assertEquals(chat.getString(R.string.meeting_video_new),
                ((TextView) video.findViewById(R.id.meeting_call_item_name)).getText().toString());

        video.performClick();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        String roomId = ((MeetingCtoModel) started.getSerializableExtra("model")).getRoomId();
        // the partner is invited into the room the server keeps
        boolean invited = false;
        for (com.zennoria.meeting.app.request.MeetingUserStatusModel m
                : MeetingApi.getUnjoinUsers(roomId, null).blockingFirst().getList()) {
            invited |= "u2".equals(m.getUserId());
        }
        assertTrue(invited);
    }
}
