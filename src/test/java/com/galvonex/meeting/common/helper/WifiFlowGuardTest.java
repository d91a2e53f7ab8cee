package com.galvonex.meeting.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.galvonex.meeting.audio.handler.JoinMeetingUriHandler;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.stub.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On mobile data a meeting join first asks: "stop" joins nothing, "continue" joins.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFlowGuardTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AlertDialog prompt(FragmentActivity activity) {
        MeetingDialogFragment fragment = (MeetingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG);
        assertNotNull("the mobile-data prompt shows", fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * A voice meeting on the server and its join link, with the phone on mobile data.
     */
    private static Uri meetingLinkOnMobileData() throws Exception {
        AppServer.start();
        final AtomicReference<XVoiceGroup> group = new AtomicReference<>();
        AudioRequest.createVoiceGroup(Collections.singletonList("u2"), "On the road", null, new Response.Listener<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup result) {
                group.set(result);
            }
        });
        idle(800);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        return Uri.parse("yzj://joinvoicemeeting?channelId=" + group.get().channelId);
    }

    /** The voice meeting screen is started from the activity that asked to join. */
    private static void assertJoinedFrom(FragmentActivity chat) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(chat).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(AgoraVoiceActivity.class.getName(), started.getComponent().getClassName());
    }

    @After
    public void leave() {
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void mobileDataJoinAsksFirst() throws Exception {
        Uri link = meetingLinkOnMobileData();

        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new JoinMeetingUriHandler().join(chat, link);
        idle(300);
        prompt(chat).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(800);
        assertEquals(null, Shadows.shadowOf(chat).getNextStartedActivity());

        new JoinMeetingUriHandler().join(chat, link);
        idle(300);
        prompt(chat).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertJoinedFrom(chat);
    }

    @Test
    public void promptAnsweredAfterRotationStillJoins() throws Exception {
        Uri link = meetingLinkOnMobileData();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity chat = controller.get();
        new JoinMeetingUriHandler().join(chat, link);
        idle(300);

        controller.recreate();
        idle(300);
        prompt(controller.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertJoinedFrom(chat);
    }
}
