package com.galvonex.checkin.mobilesign;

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

import java.util.List;

/**
 * A3: a field sign without photos is sent to the server as a sign-out and the page returns state 1 (signed).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinSignOutActivityTest {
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

    /**
     * Opens the field-sign page at the given place, writes a remark and taps send; returns once the
     * page has finished (or 20 s passed).
     */
    private static CheckinSignOutActivity signAt(double latitude, double longitude) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinSignOutActivity.class);
        intent.putExtra("mobile_sign_lastlocationtime", System.currentTimeMillis());
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.putExtra("mobile_sign_feature", "Client HQ");
        intent.putExtra("mobile_sign_featuredetail", "9 Harbour Road");
        intent.putExtra("mobile_sign_newcheckin_configid", "cfg-1");
        CheckinSignOutActivity activity = Robolectric.buildActivity(CheckinSignOutActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.add_remark_et_remark)).setText("Quarterly review");
        activity.getTitleBar().getTopRightBtn().performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void fieldSignIsSentAndReturnsSigned() throws Exception {
        CheckinSignOutActivity activity = signAt(22.54, 113.95);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("mobile_newcheckin_sign_state", 0));
        List<JsonObject> signs = server.store().all("attend_signs");
        assertEquals(1, signs.size());
        assertEquals(4, signs.get(0).get("clockInType").getAsInt());
        assertEquals("Client HQ", signs.get(0).get("feature").getAsString());
    }

    @Test
    public void fieldSignWithoutAFixStillSendsItsPlace() throws Exception {
        signAt(Double.NaN, Double.NaN);

        List<JsonObject> signs = server.store().all("attend_signs");
        assertEquals(1, signs.size());
        assertEquals("Client HQ", signs.get(0).get("feature").getAsString());
    }
}
