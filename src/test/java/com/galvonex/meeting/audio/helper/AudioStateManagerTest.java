package com.galvonex.meeting.audio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.dornemex.eas.eclite.model.Me;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Minimising a voice meeting closes its screen but keeps the meeting, with a floating timer ball on
 * screen; tapping the ball brings the meeting screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioStateManagerTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void leave() {
        AudioStateManager.getInstance().dismiss(true);
    }

    @Test
    public void minimiseShowsTimerBallAndTapReturns() throws Exception {
        MeetingRoutes.grantAllowance(AppServer.start(), Me.get().getUserId(), 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().createFromJson(host,
                new JSONObject().put("title", "Float").put("userIds", new JSONArray().put("u2")));
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle(20);
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        XVoiceGroup group = (XVoiceGroup) started.getSerializableExtra("xcallgroup");
        AgoraVoiceActivity screen = Robolectric.buildActivity(AgoraVoiceActivity.class, started).setup().get();
        idle(2000);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        int before = windows.size();

        screen.findViewById(R.id.agora_voice_minimize_iv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(before + 1, windows.size());
        // the meeting goes on
        assertTrue(AgoraManager.getInstance().isChannelJoined());
        assertFalse(MeetingScheduler.getInstance().isIdle());

        View ball = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(AgoraVoiceActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(group.channelId, ((XVoiceGroup) back.getSerializableExtra("xcallgroup")).channelId);
        // back in the meeting the ball goes
        Robolectric.buildActivity(AgoraVoiceActivity.class, back).setup();
        idle(300);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(ball));
    }
}
