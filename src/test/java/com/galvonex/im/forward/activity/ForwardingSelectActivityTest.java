package com.galvonex.im.forward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.ChatRoutes;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Text shared from another app (ACTION_SEND) is forwarded to a recent chat picked on the forward screen:
 * the chat list comes from the recent-chat table, the confirm dialog sends, and the server keeps the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingSelectActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new ChatRoutes()).add(new ImRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sharedTextIsForwardedToThePickedRecentChat() throws Exception {
        Group group = new Group();
        group.groupId = "G-forward";
        group.groupName = "Team";
        group.groupType = 2;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        group.paticipantIds = Arrays.asList("u2", "u3");
        // a chat the user has had (ChatActivity keeps it so) is one of the recent chats
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroup(group);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "shared hello");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(ForwardingSelectActivity.class.getName(), receivers.get(0).activityInfo.name);
        ForwardingSelectActivity activity = Robolectric.buildActivity(ForwardingSelectActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.act_forward_rv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // header, the chat, footer
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForwardDialog);
        ((ForwardDialog) dialog).getSendButton().performClick();

        JsonObject sent = null;
        end = System.currentTimeMillis() + 10000;
        while (sent == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> messages = server.store().all("messages");
            sent = messages.isEmpty() ? null : messages.get(0);
            Thread.sleep(20);
        }
        assertNotNull(sent);
        assertEquals("G-forward", sent.get("groupId").getAsString());
        assertEquals("shared hello", sent.get("content").getAsString());
    }
}
