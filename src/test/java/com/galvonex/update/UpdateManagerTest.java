package com.galvonex.update;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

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
 * A manual update check: the server has a newer version on the release channel, so the update
 * dialog shows its version and description.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void newerReleaseVersionShowsTheUpdateDialog() throws Exception {
        StubServer server = AppServer.start();
        JsonObject version = new JsonObject();
        version.addProperty("version", "9.9.9");
        version.addProperty("versionCode", "999999");
        version.addProperty("downloadUrl", server.getBaseUrl() + "/files/app.apk");
        version.addProperty("description", "Faster start");
        version.addProperty("force", false);
        server.store().put("updates", "release", version);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().setChannel("release");
        UpdateManager.getInstance().checkUpdate(activity, false, 0);

        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the update dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.latest_version)).getText().toString().contains("9.9.9"));
        assertTrue(((TextView) dialog.findViewById(R.id.update_info)).getText().toString().contains("Faster start"));
    }
}
