package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.FilesWebRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opening a light app first asks the server for the app's info (stand-in server): the answer
 * decides whether it is an offline (hybrid) app and is kept on the phone for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridCheckerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new FilesWebRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void publish(String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/appcenter/rest/app/publish").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done[0]);
    }

    @Test
    public void appInfoFromServerDecidesAndIsKept() throws Exception {
        publish("{\"appId\":\"1001\",\"appName\":\"Sales\",\"webURL\":\"http://127.0.0.1/sales\",\"isEnableHybrid\":false}");
        final boolean[] done = new boolean[1];
        final boolean[] hybrid = new boolean[1];

        new HybridChecker().checkHybrid("1001", new HybridChecker.HybridCallback() {
            @Override
            public void onResult(boolean isHybridEnabled) {
                hybrid[0] = isHybridEnabled;
                done[0] = true;
            }
        });
        waitFor(done);

        assertFalse(hybrid[0]);
        PortalModel kept = new PortalModelDao().queryByAppId("1001");
        assertNotNull(kept);
        assertEquals("Sales", kept.getAppName());
        assertEquals("http://127.0.0.1/sales", kept.getWebURL());
    }

    @Test
    public void unknownAppIsNotHybrid() throws Exception {
        final boolean[] done = new boolean[1];
        final boolean[] hybrid = {true};

        new HybridChecker().checkHybrid("404", new HybridChecker.HybridCallback() {
            @Override
            public void onResult(boolean isHybridEnabled) {
                hybrid[0] = isHybridEnabled;
                done[0] = true;
            }
        });
        waitFor(done);

        assertFalse(hybrid[0]);
    }
}
