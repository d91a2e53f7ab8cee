package com.galvonex.im.forward.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Text shared from another app (ACTION_SEND) is forwarded to a recent chat picked on the forward screen:
 * the chat list comes from the recent-chat table, the confirm dialog sends, and the server keeps the text;
 * a picture shared by content uri goes up with its bytes.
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
    public void pictureSharedByContentUriIsSentWithItsBytes() throws Exception {
        saveRecentChat("G-forward-pic", "Photos");
        // another app hands its picture over by content uri, as shares usually are
        byte[] bytes = "not really a png".getBytes("UTF-8");
        Intent intent = pictureShare("holiday.png", bytes);
        ForwardingSelectActivity activity = Robolectric.buildActivity(ForwardingSelectActivity.class, intent).setup().get();

        RecyclerView list = waitForRecentChats(activity);
        clickRow(list, 1);
        ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendButton().performClick();

        JsonObject sent = waitForFirstSentMessage(server);
        assertNotNull(sent);
        assertEquals("G-forward-pic", sent.get("groupId").getAsString());
        // the picture went up with the message: its param names the uploaded file, which holds its bytes
        assertTrue(String.valueOf(sent.get("param")).contains("file_id"));
        JsonObject param = JsonParser.parseString(sent.get("param").getAsString()).getAsJsonObject();
        assertArrayEquals(bytes, server.store().getFile(param.get("file_id").getAsString()));
    }

    @Test
    public void appSharedPictureByContentUriBecomesAReadableFile() throws Exception {
        // an app that names itself (appId) shares its picture by content uri
        byte[] bytes = "app picture".getBytes("UTF-8");
        Intent intent = pictureShare("card.png", bytes);
        intent.putExtra("appId", "10104");

        ForwardingSelectActivity activity = Robolectric.buildActivity(ForwardingSelectActivity.class, intent).setup().get();

        File file = new File(activity.getIntent().getStringExtra("imageDataFile"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sharedTextIsForwardedToThePickedRecentChat() throws Exception {
        // a chat the user has had (ChatActivity keeps it so) is one of the recent chats
        saveRecentChat("G-forward", "Team");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "shared hello");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(ForwardingSelectActivity.class.getName(), receivers.get(0).activityInfo.name);
        ForwardingSelectActivity activity = Robolectric.buildActivity(ForwardingSelectActivity.class, intent).setup().get();

        RecyclerView list = waitForRecentChats(activity);
        // header, the chat, footer
        assertEquals(3, list.getAdapter().getItemCount());
        clickRow(list, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForwardDialog);
        ((ForwardDialog) dialog).getSendButton().performClick();

        JsonObject sent = waitForFirstSentMessage(server);
        assertNotNull(sent);
        assertEquals("G-forward", sent.get("groupId").getAsString());
        assertEquals("shared hello", sent.get("content").getAsString());
    }

    /** A share of a picture that another app hands over by content uri, serving the given bytes. */
    private static Intent pictureShare(String name, byte[] bytes) {
        Uri shared = Uri.parse("content://com.other.app.files/shared/" + name);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(bytes));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, shared);
        return intent;
    }

    private static void saveRecentChat(String groupId, String groupName) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = groupName;
        group.groupType = 2;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        group.paticipantIds = Arrays.asList("u2", "u3");
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroup(group);
    }

    private static RecyclerView waitForRecentChats(ForwardingSelectActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.act_forward_rv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    /** Lays the list out on a phone-sized screen and taps the row at the position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The first message the server keeps, waited for while the main looper runs; null if none comes. */
    public static JsonObject waitForFirstSentMessage(StubServer server) throws InterruptedException {
        JsonObject sent = null;
        long end = System.currentTimeMillis() + 10000;
        while (sent == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> messages = server.store().all("messages");
            sent = messages.isEmpty() ? null : messages.get(0);
            Thread.sleep(20);
        }
        return sent;
    }
}
