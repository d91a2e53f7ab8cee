package com.galvonex.checkin.smartattend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.request.DAttendSavePointRequest;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.provider.amap.AmapLocationProvider;
import com.galvonex.location.provider.baidu.BaiduLocationProvider;
import com.galvonex.location.provider.tencent.TencentLocationProvider;
import com.google.gson.JsonObject;
import com.galvonex.networksdk.network.NetworkManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 7: the home page starts smart attendance when it resumes; after the device's fixes settle the position is
 * reported to the server as a foreground (bound) report; inside a check point the server signs it and the page says so;
 * leaving the page stops tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAttendManagerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        // These singletons hold the application (and its location service) of the test that made them.
        for (Class<?> type : new Class<?>[]{SmartAttendManager.class, LocationManager2.class, AmapLocationProvider.class,
                BaiduLocationProvider.class, TencentLocationProvider.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homePageReportsTheDevicePosition() throws Exception {
        DAttendSavePointRequest point = new DAttendSavePointRequest(null);
        point.setParams("Head Office|9 Harbour Road||113.95|22.54|300", "08:00|09:00|18:00|19:00", "", null);
        NetworkManager.getInstance().execute(point);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<DailyAttendHomePageActivity> page = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup();

        List<JsonObject> reports = server.store().all("attend_reports");
        long deadline = System.currentTimeMillis() + 20000;
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
            // Fixes come every 2 s, as the location request asks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setLatitude(22.54);
            fix.setLongitude(113.95);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            shadowOf(system).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            reports = server.store().all("attend_reports");
        }

        assertEquals(1, reports.size());
        assertEquals(22.54, reports.get(0).get("latitude").getAsDouble(), 1e-6);
        assertEquals(113.95, reports.get(0).get("longitude").getAsDouble(), 1e-6);
        assertTrue(reports.get(0).get("isBind").getAsBoolean());
        // Inside the check point the server signs the report; the page tells the user so.
        deadline = System.currentTimeMillis() + 10000;
        String signed = app.getString(R.string.checkin_intelligent_success);
        while (!signed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(signed, ShadowToast.getTextOfLatestToast());

        // Leaving the page right after the report (inside the 5 s report throttle) still stops the minute ticks.
        page.pause();
        Field running = SmartAttendManager.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(((AtomicBoolean) running.get(SmartAttendManager.getInstance())).get());
    }
}
