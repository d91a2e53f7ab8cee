package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.dornemex.emp.auth.token.OpenTokenManager;
import com.galvonex.update.UpdateManager;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app-update prompt (J36) as the update check opens it: "ignore this version" plus cancel keeps
 * later automatic checks quiet, while a forced update stays open and shows the download progress.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static Dialog check(Activity activity, boolean auto) throws Exception {
        ShadowDialog.reset();
        UpdateManager.getInstance().setChannel("release");
        UpdateManager.getInstance().checkUpdate(activity, auto, 0);
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void release(String versionCode, boolean force) throws Exception {
        StubServer server = AppServer.start();
        JsonObject version = new JsonObject();
        version.addProperty("version", "9.9." + versionCode);
        version.addProperty("versionCode", versionCode);
        version.addProperty("downloadUrl", server.getBaseUrl() + "/files/app.apk");
        version.addProperty("description", "Faster start");
        version.addProperty("force", force);
        server.store().put("updates", "release", version);
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainAutomatically() throws Exception {
        release("990001", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = check(activity, true);
        assertNotNull(dialog);
        dialog.findViewById(R.id.check_btn).performClick();
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(OpenTokenManager.getInstance().getBoolean("ignoreUpdate"));
        assertEquals("990001", OpenTokenManager.getInstance().getIgnoredVersion("release"));

        assertNull(check(activity, true));
        assertNotNull(check(activity, false));
    }

    @Test
    public void forcedUpdateStaysOpenAndShowsProgress() throws Exception {
        release("990002", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = (UpdateDialog) check(activity, false);
        assertNotNull(dialog);
        dialog.onUpdateStatus("45%", 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Button confirm = (Button) dialog.findViewById(R.id.confirm_btn);
        assertEquals("45%", confirm.getText().toString());
        dialog.findViewById(R.id.cancle_btn).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
    }
}
