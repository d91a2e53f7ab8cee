package com.galvonex.meeting.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.BusProvider;
import com.stub.server.AppServer;
import com.stub.server.MeetingRoutes;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingTypeCheckCallback;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The ongoing-meetings banner: with a voice meeting and a new video meeting going on, a refresh asks
 * both sources and posts one banner for both; the list screen shows them and a row joins its meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingBannerLoaderTest {

    public static class Receiver {
        final List<MeetingBanner> banners = new ArrayList<>();

        @Subscribe
        public void onBanner(MeetingBanner banner) {
            banners.add(banner);
        }
    }

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void leave() {
        MeetingRoutes.setUserResolver(null);
        MeetingScheduler.getInstance().clearRoom();
    }

    @Test
    public void bannerListsBothMeetingsAndRowJoins() throws Exception {
        AppServer.start();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<XVoiceGroup> voice = new AtomicReference<>();
        AudioRequest.createVoiceGroup(Collections.singletonList("u2"), "Voice one", null, new Response.Listener<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup result) {
                voice.set(result);
            }
        });
        final AtomicReference<MeetingCtoModel> video = new AtomicReference<>();
        MeetingApi.preEstablish(Collections.singletonList("u3"), false, new MeetingTypeCheckCallback(true, home) {
            @Override
            public void onMeetingModel(MeetingCtoModel meetingModel) {
                video.set(meetingModel);
            }
        });
        idle(1000);

        Receiver receiver = new Receiver();
        BusProvider.getInstance().register(receiver);
        MeetingBannerLoader.getInstance().refresh();
        for (int i = 0; i < 100 && receiver.banners.isEmpty(); i++) {
            idle(50);
        }
        BusProvider.getInstance().unregister(receiver);
        assertEquals(1, receiver.banners.size());
        assertTrue(receiver.banners.get(0) instanceof MultiMeetingBanner);
        List<AbsMeetingItem> items = ((MultiMeetingBanner) receiver.banners.get(0)).getMeetings();
        int voiceRow = -1;
        int videoRow = -1;
        for (int i = 0; i < items.size(); i++) {
            voiceRow = voice.get().channelId.equals(items.get(i).getRoomId()) ? i : voiceRow;
            videoRow = video.get().getRoomId().equals(items.get(i).getRoomId()) ? i : videoRow;
        }
        assertTrue(voiceRow >= 0 && videoRow >= 0);

        MeetingListActivity.start(home, items);
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class, list).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.meeting_act_list_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 8000);
        assertEquals(items.size(), rows.getChildCount());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        rows.getChildAt(voiceRow).performClick();
        Intent joined = null;
        for (int i = 0; i < 300 && joined == null; i++) {
            idle(20);
            joined = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(joined);
        assertEquals(AgoraVoiceActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(voice.get().channelId, ((XVoiceGroup) joined.getSerializableExtra("xcallgroup")).channelId);
    }
}
