package com.galvonex.meeting.audio.ui.voiceMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.handler.JoinMeetingUriHandler;
import com.galvonex.meeting.audio.model.PushEvent;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;

/**
 * Voice meeting roles: the host turns on host-only speaking, invites by message and ends the meeting;
 * in host-only mode a member with a closed mic raises a hand instead of speaking.
 */
@RunWith(RobolectricTestRunner.class)
public class AgoraVoiceHostTest {

    private static String user;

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

    /** The channel attributes a signalling client is told about when it joins the channel. */
    static Map<String, String> channelAttrs(String channelId) throws InterruptedException {
        final Map<String, String> attrs = new HashMap<>();
        AgoraAPIOnlySignal signal = AgoraAPIOnlySignal.getInstance(RuntimeEnvironment.getApplication(), "observer");
        signal.callbackSet((IAgoraAPI.ICallBack) Proxy.newProxyInstance(IAgoraAPI.class.getClassLoader(),
                new Class<?>[]{IAgoraAPI.ICallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onChannelAttrUpdated")) {
                        attrs.put((String) args[1], (String) args[2]);
                    }
                    return null;
                }));
        signal.login("observer", "observer", "", 0, "");
        signal.channelJoin(channelId);
        idle(300);
        signal.destroy();
        return attrs;
    }

    @Before
    public void signIn() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        user = Me.get().getUserId();
        // the server knows the request's token as the signed-in user
        MeetingRoutes.setUserResolver(token -> user);
        MeetingScheduler.getInstance().clearRoom();
    }

    @After
    public void signOut() {
        MeetingRoutes.setUserResolver(null);
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void hostTurnsOnHostModeInvitesAndEnds() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Host check").put("userIds", new JSONArray().put("u2").put("u3")));
        Intent started = awaitStarted(host);
        final XVoiceGroup group = (XVoiceGroup) started.getSerializableExtra("xcallgroup");
        AgoraVoiceActivity activity = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(2000);

        activity.findViewById(R.id.agora_voice_host_mode_tv).performClick();
        idle(300);
        assertTrue(AgoraManager.getInstance().isForceMuted());
        assertTrue(activity.findViewById(R.id.agora_voice_host_mode_tv).isSelected());
        String mode = channelAttrs(group.channelId).get("meeting_" + group.channelId);
        assertEquals(2, PushEvent.MeetingInfo.parseMeetingInfo(mode).getMeetingType());

        // remind those not yet in: the remind screen asks the server to message them
        activity.findViewById(R.id.agora_voice_member_tv).performClick();
        Intent remind = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity.class.getName(),
                remind.getComponent().getClassName());
        android.app.Activity remindScreen = Robolectric.buildActivity(
                com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity.class, remind).setup().get();
        remindScreen.findViewById(R.id.voice_remind_msg_tv).performClick();
        idle(1500);
        assertEquals(activity.getString(R.string.voicemeeting_notify_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(remindScreen.isFinishing());

        // end: the server closes the meeting and the screen goes
        activity.findViewById(R.id.agora_voice_hangup_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.renhe.yzj.R.id.mydialog_btn_right).performClick();
        idle(1500);
        assertTrue(activity.isFinishing());
        assertTrue(MeetingScheduler.getInstance().isIdle());
        final AtomicReference<XVoiceGroup> after = new AtomicReference<>();
        AudioRequest.fetchVoiceGroup(group.channelId, new Response.Listener<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup result) {
                after.set(result);
            }
        });
        idle(1000);
        assertEquals(0, after.get().status);
    }

    @Test
    public void memberRaisesHandInHostMode() throws Exception {
        // u9 creates a meeting and turns on host-only speaking
        user = "u9";
        final AtomicReference<XVoiceGroup> created = new AtomicReference<>();
        AudioRequest.createVoiceGroup(java.util.Arrays.asList(Me.get().getUserId(), "u8"), "By u9", null,
                new Response.Listener<XVoiceGroup>() {
                    @Override
                    protected void onSuccess(XVoiceGroup result) {
                        created.set(result);
                    }
                });
        idle(1000);
        String channelId = created.get().channelId;
        AgoraAPIOnlySignal.getInstance(RuntimeEnvironment.getApplication(), "u9").channelSetAttr(channelId,
                "meeting_" + channelId, new PushEvent.MeetingInfo("u9", 2).toJson());
        user = Me.get().getUserId();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new JoinMeetingUriHandler().join(chat, android.net.Uri.parse("yzj://joinvoicemeeting?channelId=" + channelId));
        Intent started = awaitStarted(chat);
        assertNotNull(started);
        AgoraVoiceActivity activity = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(2000);
        assertTrue(AgoraManager.getInstance().isForceMuted());

        TextView mic = (TextView) activity.findViewById(R.id.agora_voice_mic_tv);
        mic.performClick();
        idle(300);
        assertEquals(activity.getString(R.string.voicemeeting_hand_up_cancel), mic.getText().toString());
        String hand = channelAttrs(channelId).get("person_" + Me.get().getUserId());
        assertEquals(2, PushEvent.PersonInfo.parsePersonInfo(hand).getPersonStatus());
    }
}
