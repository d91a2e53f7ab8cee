package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivityTest;
import com.galvonex.im.group.filter.ui.GroupFilterPopup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.ui.view.TitleBar;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared text sent to a group picked from the group list: the list comes from the group cache, a tap opens
 * the confirm dialog, and on send the server keeps the text as that group's message. A file shared by
 * content uri goes up with its bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectListActivityTest {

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
    public void sharedTextIsSentToThePickedGroup() throws Exception {
        saveGroup("G-pick", "Picked group");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "hello picked group");
        intent.putExtra("ActionType", 1);
        GroupSelectListActivity activity = Robolectric.buildActivity(GroupSelectListActivity.class, intent).setup().get();

        tapTheGroup(activity);
        JsonObject sent = sendAndWait();
        assertNotNull(sent);
        assertEquals("G-pick", sent.get("groupId").getAsString());
        assertEquals("hello picked group", sent.get("content").getAsString());
    }

    @Test
    public void addingOnlyMembersOfACachedGroupSaysTheyAreIn() throws Exception {
        saveGroup("G-members", "Members group");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class);
        intent.putExtra("ActionType", 1);
        intent.putExtra("personId", new String[]{"u2", "u3"});
        GroupSelectListActivity activity = Robolectric.buildActivity(GroupSelectListActivity.class, intent).setup().get();

        tapTheGroup(activity);

        assertEquals(activity.getString(R.string.ext_541), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickerWithNoClassifyStoredOpensAndItsTitleShowsTheFilter() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class);
            intent.putExtra("ActionType", 1);
            GroupSelectListActivity activity = Robolectric.buildActivity(GroupSelectListActivity.class, intent).setup().get();
            View title = ((TitleBar) activity.findViewById(R.id.titlebar)).getCenterLayout();
            long end = System.currentTimeMillis() + 5000;
            while (Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow() == null
                    && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                title.performClick();
                Thread.sleep(20);
            }
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertTrue(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow() instanceof GroupFilterPopup);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void fileSharedByContentUriIntoAGroupGoesUpWithItsBytes() throws Exception {
        saveGroup("G-files", "Files group");
        // another app hands its file over by content uri
        byte[] bytes = "quarterly report".getBytes("UTF-8");
        Uri shared = Uri.parse("content://com.other.app.files/shared/report.pdf");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(shared, () -> new ByteArrayInputStream(bytes));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSelectListActivity.class);
        intent.putExtra("ActionType", 2);
        intent.putExtra("intent_sendlocalfile_object", new ArrayList<Object>(Arrays.asList(shared)));
        GroupSelectListActivity activity = Robolectric.buildActivity(GroupSelectListActivity.class, intent).setup().get();

        tapTheGroup(activity);
        JsonObject sent = sendAndWait();
        assertNotNull(sent);
        assertEquals("G-files", sent.get("groupId").getAsString());
        JsonObject param = JsonParser.parseString(sent.get("param").getAsString()).getAsJsonObject();
        assertArrayEquals(bytes, server.store().getFile(param.get("file_id").getAsString()));
    }

    private static void saveGroup(String groupId, String groupName) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = groupName;
        group.groupType = 2;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        group.paticipantIds = Arrays.asList("u2", "u3");
        GroupCacheItem.save(group);
    }

    /** Taps the one group listed (after the search header). */
    private static void tapTheGroup(GroupSelectListActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.act_group_list_rv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // search header, the group, loading footer
        assertEquals(3, list.getAdapter().getItemCount());
        ForwardingSelectActivityTest.clickRow(list, 1);
    }

    /** Sends from the forward dialog now shown; the first message the server keeps, if any. */
    private JsonObject sendAndWait() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForwardDialog);
        ((ForwardDialog) dialog).getSendButton().performClick();
        return ForwardingSelectActivityTest.waitForFirstSentMessage(server);
    }
}
