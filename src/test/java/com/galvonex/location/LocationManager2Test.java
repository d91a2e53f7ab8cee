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

import com.galvonex.location.provider.amap.AmapLocationProvider;
import com.galvonex.location.provider.baidu.BaiduLocationProvider;
import com.galvonex.location.provider.tencent.TencentLocationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * B0: a one-shot request goes to the device's GPS through the selected engine and comes back as a LocationInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {

    /** The facade and its engines are singletons holding the application of the test that made them. */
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
    public void requestLocationReturnsTheGpsFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final LocationInfo[] received = new LocationInfo[1];
        LocationManager2.getInstance(app).requestLocation(true, false, new LocationListener2() {
            @Override
            public void onLocationReceived(LocationType type, LocationInfo info) {
                received[0] = info;
            }

            @Override
            public void onLocationFailed(LocationType type, int code, LocationErrorType errorType, String msg) {
            }
        });

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received[0]);
        assertEquals(22.54, received[0].getLatitude(), 1e-6);
        assertEquals(113.95, received[0].getLongitude(), 1e-6);
    }
}
