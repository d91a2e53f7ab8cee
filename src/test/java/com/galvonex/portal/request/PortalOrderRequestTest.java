package com.galvonex.portal.request;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.melvenix.android.ui.model.app.WorkBenchModel;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench asks for its team's portal order (PortalInfoRequest, by the signed-in user's
 * team): a team whose saved order uses the new portal reads as such; a team without one fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalOrderRequestTest {

    private static String load() throws InterruptedException {
        final String[] outcome = new String[1];
        new WorkBenchModel().loadPortalConfig(new FinishingCallback<PortalCtoModel>() {
            @Override
            protected void onSuccess(PortalCtoModel result) {
                outcome[0] = "newPortal=" + result.isNewPortal();
            }

            @Override
            protected void onFail(NetworkException exception) {
                outcome[0] = "failed";
            }
        });
        for (int i = 0; i < 250 && outcome[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void savedPortalOrderIsRead() throws Exception {
        StubServer server = AppServer.start();
        Me.get().open_eid = "eid-portal-1";
        assertEquals("failed", load());

        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/cloudportal/portalOrderRest/saveByEid?eid=eid-portal-1").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write("{\"newPortal\":true}".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(conn.getResponseCode() == 200);

        assertEquals("newPortal=true", load());
    }
}
