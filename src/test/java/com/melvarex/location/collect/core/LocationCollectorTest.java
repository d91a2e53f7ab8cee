package com.melvarex.location.collect.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.service.ISWLocationServicePassiveCallback;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * B2: a scene (passive) location request sends the device's signals to the server and returns its location result
 * through the passive callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {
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
    public void passiveCallReturnsTheServersLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        gps.setTime(System.currentTimeMillis());
        shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        final LocationData[] result = new LocationData[1];
        final CountDownLatch done = new CountDownLatch(1);
        LocationCollector collector = new LocationCollector(app);
        collector.setPassiveCallback(new ISWLocationServicePassiveCallback.Stub() {
            @Override
            public void callbackPassiveFail(int code, String message) {
                done.countDown();
            }

            @Override
            public void callbackPassiveSuccess(int code, String message, LocationData locationData) {
                result[0] = locationData;
                done.countDown();
            }
        });

        assertTrue(collector.startPassiveCall("{\"scene\":\"checkin\"}"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(result[0]);
        assertEquals(31.23, result[0].getLatitude(), 1e-6);
        collector.destroy();
    }
}
