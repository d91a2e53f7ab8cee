package com.galvonex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvonex.location.provider.amap.AmapLocationProvider;
import com.galvonex.location.provider.baidu.BaiduLocationProvider;
import com.galvonex.location.provider.tencent.TencentLocationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 10: a tagged continuous listener gets every fix until it is removed; a one-shot request right after is served
 * from the cached fix without a new one from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedLocationProviderTest {

    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{LocationManager2.class, AmapLocationProvider.class,
                BaiduLocationProvider.class, TencentLocationProvider.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void continuousFixesThenCachedOneShot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationManager2 manager = LocationManager2.getInstance(app);

        final List<LocationInfo> continuous = new ArrayList<>();
        manager.requestLocationContinuously(2000, "test", true, false, new Collector(continuous));
        fix(system, 22.54);
        fix(system, 22.55);
        assertEquals(2, continuous.size());
        assertEquals(22.55, continuous.get(1).getLatitude(), 1e-6);

        manager.removeContinuousListener("test");
        fix(system, 22.56);
        assertEquals(2, continuous.size());

        final List<LocationInfo> oneShot = new ArrayList<>();
        manager.requestCachedLocation(new Collector(oneShot));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, oneShot.size());
        assertNotNull(manager.getValidCachedLocation());
        assertEquals(22.55, oneShot.get(0).getLatitude(), 1e-6);
    }

    /** With no location source on, the continuous listener is told so and dropped: later fixes don't reach it. */
    @Test
    public void noSourceFailsAndDropsTheContinuousListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final LocationErrorType[] failed = new LocationErrorType[1];
        final List<LocationInfo> received = new ArrayList<>();
        LocationManager2.getInstance(app).requestLocationContinuously(2000, "test", true, false, new Collector(received) {
            @Override
            public void onLocationFailed(LocationType type, int code, LocationErrorType errorType, String msg) {
                failed[0] = errorType;
            }
        });
        assertEquals(LocationErrorType.LOCATION_DISABLED, failed[0]);

        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationManager2.getInstance(app).requestLocation(true, false, new Collector(new ArrayList<LocationInfo>()));
        fix(system, 22.54);
        assertEquals(0, received.size());
    }

    private static void fix(LocationManager system, double lat) {
        // Continuous updates are asked for every 2 s; the framework drops fixes that come sooner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLatitude(lat);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Collector implements LocationListener2 {
        private final List<LocationInfo> received;

        Collector(List<LocationInfo> received) {
            this.received = received;
        }

        @Override
        public void onLocationReceived(LocationType type, LocationInfo info) {
            received.add(info);
        }

        @Override
        public void onLocationFailed(LocationType type, int code, LocationErrorType errorType, String msg) {
        }
    }
}
