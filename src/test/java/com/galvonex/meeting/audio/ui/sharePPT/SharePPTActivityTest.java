package com.galvonex.meeting.audio.ui.sharePPT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.galvonex.meeting.audio.AudioResources;
import com.galvonex.meeting.audio.request.AudioRequest;
import com.galvonex.meeting.audio.request.PptRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.module.dispatch.PushDispatcher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.stub.server.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sharing a PPT in a voice meeting: the presenter's page turns reach the server, a viewer's screen
 * follows the page push, and ending the share ends it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePPTActivityTest {

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static PPTInfoBean info(String channelId) throws InterruptedException {
        final AtomicReference<PPTInfoBean> info = new AtomicReference<>();
        PptRequest.getPPTInfo(channelId, 0, new Response.Listener<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean result) {
                info.set(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        idle(600);
        return info.get();
    }

    static SharePPTActivity open(FragmentActivity meeting, String channelId, PPTInfoBean info, boolean presenter) {
        SharePPTActivity.launch(meeting, channelId, info, presenter, presenter);
        Intent intent = Shadows.shadowOf(meeting).getNextStartedActivity();
        return Robolectric.buildActivity(SharePPTActivity.class, intent).setup().get();
    }

    @Test
    public void presenterTurnsPagesViewerFollowsAndEndStopsTheShare() throws Exception {
        AppServer.start();
        final AtomicReference<XVoiceGroup> group = new AtomicReference<>();
        AudioRequest.createVoiceGroup(Collections.singletonList("u2"), "Slides", null, new Response.Listener<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup result) {
                group.set(result);
            }
        });
        idle(800);
        String channelId = group.get().channelId;
        final AtomicReference<PPTInfoBean> started = new AtomicReference<>();
        PptRequest.startSharePPT(channelId, "file-1", new Response.Listener<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean result) {
                started.set(result);
            }
        });
        idle(800);
        assertEquals(3, started.get().pageList.size());

        // what a viewer who opened the share now got from the server
        PPTInfoBean viewerInfo = info(channelId);
        FragmentActivity meeting = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharePPTActivity presenter = open(meeting, channelId, started.get(), true);
        ViewPager pages = (ViewPager) presenter.findViewById(AudioResources.Ids.picture_vp);
        pages.setCurrentItem(2, false);
        idle(1800);
        assertEquals(2, info(channelId).currentPageIndex);

        SharePPTActivity viewer = open(meeting, channelId, viewerInfo, false);
        ViewPager viewerPages = (ViewPager) viewer.findViewById(AudioResources.Ids.picture_vp);
        assertEquals(0, viewerPages.getCurrentItem());
        PPTInfoBean now = info(channelId);
        PushDispatcher.dispatchNotification("voicecall", new JSONObject().put("event", 4).put("channelId", channelId)
                .put("fileId", now.shareFileId).put("currentPageIndex", now.currentPageIndex)
                .put("updateTime", now.updateTime).put("serverTime", System.currentTimeMillis()), 2L);
        idle(300);
        assertEquals(2, viewerPages.getCurrentItem());

        presenter.findViewById(AudioResources.Ids.ppt_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.renhe.yzj.R.id.mydialog_btn_right).performClick();
        idle(800);
        assertTrue(presenter.isFinishing());
        assertEquals(null, info(channelId));
    }
}
