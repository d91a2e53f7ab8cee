package com.galvonex.meeting.audio.ui.voiceMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.module.dispatch.PushDispatcher;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * In a voice meeting the creator's mic and speaker buttons drive the audio: mic mutes and unmutes the
 * local stream, speaker switches the loudspeaker; the share bar follows the PPT pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class AgoraVoiceActivityTest {

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @org.junit.After
    public void leaveRoom() {
        com.galvonex.meeting.common.helper.MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void micAndSpeakerButtonsDriveTheAudioEngine() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Mute check").put("userIds", new JSONArray().put("u2")));
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(host).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);

        AgoraVoiceActivity activity = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(3000);
        AgoraManager audio = AgoraManager.getInstance();
        assertFalse(audio.isMuted());

        activity.findViewById(R.id.agora_voice_mic_tv).performClick();
        idle(300);
        assertTrue(audio.isMuted());
        activity.findViewById(R.id.agora_voice_mic_tv).performClick();
        idle(300);
        assertFalse(audio.isMuted());

        boolean speaker = audio.isSpeakerEnabled();
        activity.findViewById(R.id.agora_voice_speaker_tv).performClick();
        idle(300);
        assertEquals(!speaker, audio.isSpeakerEnabled());
    }

    @Test
    public void shareBarFollowsThePptPushes() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Slides").put("userIds", new JSONArray().put("u2")));
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        String channelId = ((XVoiceGroup) started.getSerializableExtra("xcallgroup")).channelId;
        AgoraVoiceActivity activity = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(3000);
        TextView bar = (TextView) activity.findViewById(R.id.agora_voice_share_state_tv);
        PushDispatcher.dispatchNotification("voicecall", new JSONObject().put("event", 2).put("channelId", channelId)
                .put("serverTime", System.currentTimeMillis()), 2L);
        idle(300);
        assertEquals(activity.getString(R.string.ppt_file_ready), bar.getText().toString());
        PushDispatcher.dispatchNotification("voicecall", new JSONObject().put("event", 5).put("channelId", channelId)
                .put("fromUserId", "u2").put("serverTime", System.currentTimeMillis()), 2L);
        idle(300);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
