package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A6: feedback typed on an attendance exception is sent to the server and the page returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileCheckInFeedbackActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackIsSentAndPageClosesWithOk() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", "LATE");
        intent.putExtra("checkin_id", "rec-1");
        intent.putExtra("tags", new ArrayList<>(Arrays.asList("Traffic jam")));
        MobileCheckInFeedbackActivity activity = Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, intent)
                .setup().get();

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Stuck on the ring road");
        activity.getTitleBar().getTopRightBtn().performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<JsonObject> sent = server.store().all("attend_feedback");
        assertEquals(1, sent.size());
        assertEquals("rec-1", sent.get(0).get("checkinId").getAsString());
        assertEquals("LATE", sent.get(0).get("type").getAsString());
        assertEquals("Stuck on the ring road", sent.get(0).get("content").getAsString());
    }
}
