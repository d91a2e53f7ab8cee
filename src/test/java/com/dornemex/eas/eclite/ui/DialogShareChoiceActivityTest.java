package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivityTest;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.ChatRoutes;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Text shared by another app into a chosen group: the confirm dialog opens for the group and, on send,
 * the shared text arrives as the group's message on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogShareChoiceActivityTest {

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
    public void sharedTextArrivesInTheGroupsMessages() throws Exception {
        Group group = new Group();
        group.groupId = "G-share";
        group.groupName = "Share group";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("u2", "u3");
        GroupCacheItem.save(group);

        Intent intent = shareIntent("text");
        intent.putExtra("appId", "app1");
        intent.putExtra("appName", "Notes");
        intent.putExtra("text", "text from another app");
        intent.putExtra("groupId", "G-share");
        Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForwardDialog);
        ((ForwardDialog) dialog).getSendButton().performClick();

        JsonObject sent = ForwardingSelectActivityTest.waitForFirstSentMessage(server);
        assertNotNull(sent);
        assertEquals("G-share", sent.get("groupId").getAsString());
        assertEquals("text from another app", sent.get("content").getAsString());
    }

    @Test
    public void leaveMessageReachesTheGroupMadeForSeveralPersons() throws Exception {
        Intent intent = shareIntent("text");
        intent.putExtra("text", "text for a new group");
        intent.putExtra("theme", "Trip");
        intent.putExtra("personIdArray", new String[]{"u2", "u3"});
        DialogShareChoiceActivity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();

        ForwardDialog dialog = (ForwardDialog) ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(2)).setText("hello all");
        dialog.getSendButton().performClick();

        Intent create = Shadows.shadowOf(activity).getNextStartedActivity();
        CreateGroupSettingActivity settings = Robolectric.buildActivity(CreateGroupSettingActivity.class, create).setup().get();
        settings.findViewById(R.id.btn_complete_create).performClick();
        Shadows.shadowOf(activity).receiveResult(create, Shadows.shadowOf(settings).getResultCode(),
                Shadows.shadowOf(settings).getResultIntent());

        JsonObject leave = null;
        long end = System.currentTimeMillis() + 10000;
        while (leave == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject message : server.store().all("messages")) {
                if ("hello all".equals(message.get("content").getAsString())) {
                    leave = message;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(leave);
        assertEquals(server.store().all("groups").get(0).get("groupId").getAsString(), leave.get("groupId").getAsString());
    }

    @Test
    public void emptyTextShareClosesWithoutDialog() {
        Intent intent = shareIntent("text");
        intent.putExtra("text", "");
        intent.putExtra("groupId", "G-share");
        DialogShareChoiceActivity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imageShareWithBrokenImageDataCloses() throws Exception {
        Intent intent = shareIntent("image");
        intent.putExtra("imageData", "not*base64!");
        intent.putExtra("groupId", "G-share");
        DialogShareChoiceActivity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imageShareShowsTheImageAndOpensTheDialog() throws Exception {
        File image = File.createTempFile("share", ".png");
        FileUtils.writeByteArrayToFile(image, new byte[]{1, 2, 3});
        // the image is prepared on the io thread once the screen is on show
        final CountDownLatch shown = new CountDownLatch(1);
        final ExecutorService io = Executors.newSingleThreadExecutor();
        io.execute(() -> {
            try {
                shown.await();
            } catch (InterruptedException ignored) {
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        try {
            Intent intent = shareIntent("image");
            intent.putExtra("imageDataFile", image.getPath());
            intent.putExtra("groupId", "G-share");
            DialogShareChoiceActivity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();
            shown.countDown();

            long end = System.currentTimeMillis() + 10000;
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof ForwardDialog);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.share_img_data).getVisibility());
        } finally {
            RxJavaPlugins.reset();
            io.shutdownNow();
        }
    }

    private static Intent shareIntent(String shareType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogShareChoiceActivity.class);
        intent.putExtra("shareType", shareType);
        return intent;
    }
}
