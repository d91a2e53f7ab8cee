package com.galvonex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.galvonex.im.chat.adapter.click.ChatContext;
import com.galvonex.im.chat.adapter.click.UnknownMsgListenerHolder;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A newer build on the release channel, on Wi-Fi: AppUpdater offers it in a dialog that a forced
 * update keeps open, downloads it and opens the installer; CachedUpdateChecker downloads it
 * quietly first and offers to install the verified file on the next check. An unknown message in
 * a chat offers the update too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "a new build".getBytes("UTF-8");
        server.store().putFile("apk-777", apk);
        JsonObject version = new JsonObject();
        version.addProperty("version", "7.7.7");
        version.addProperty("versionCode", "777777");
        version.addProperty("downloadUrl", server.getBaseUrl() + "/docrest/file/downloadfile/apk-777");
        version.addProperty("checksum", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        version.addProperty("description", "Forced fix");
        version.addProperty("force", true);
        server.store().put("updates", "release", version);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots of the first test's files dir in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.store().remove("updates", "release");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static Intent installer() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void forcedUpdateStaysOpenThenDownloadsAndInstalls() throws Exception {
        AppUpdater.getInstance().checkUpdate(activity, "release", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancle_btn).performClick();
        dialog.onBackPressed();
        assertTrue("a forced update cannot be dismissed", dialog.isShowing());

        dialog.findViewById(R.id.confirm_btn).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> install[0] != null || (install[0] = installer()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(UpdateUtils.isApkDownloaded("777777", "release",
                server.store().get("updates", "release").get("checksum").getAsString()));
    }

    @Test
    public void cachedCheckerDownloadsFirstThenOffersTheVerifiedFile() throws Exception {
        CachedUpdateChecker.getInstance().checkUpdate(activity, "release", 0);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return new java.io.File(UpdateUtils.getApkPath("777777")).length() > 0;
        });
        assertNull("nothing is offered before the file is ready", ShadowDialog.getLatestDialog());

        Thread.sleep(200);
        CachedUpdateChecker.getInstance().checkUpdate(activity, "release", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertTrue("a forced update cannot be dismissed", dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        Intent install = installer();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void devChannelFallsBackToTheReleaseUpdate() throws Exception {
        AppUpdater.getInstance().checkUpdate(activity, "dev", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.latest_version);
        assertTrue(version.getText().toString().contains("7.7.7"));
    }

    @Test
    public void unknownMessageInChatOffersTheUpdate() throws Exception {
        // UpdateManager is a singleton whose channel a check with no update moves on; start it on release.
        UpdateManager.getInstance().setChannel("release");
        new UnknownMsgListenerHolder(new ChatContext(activity, null, null)).unknownMsgListener.onClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.latest_version);
        assertTrue(version.getText().toString().contains("7.7.7"));
    }
}
