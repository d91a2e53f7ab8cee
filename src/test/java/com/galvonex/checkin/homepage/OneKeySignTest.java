package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.galvonex.checkin.request.DAttendSavePointRequest;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.provider.amap.AmapLocationProvider;
import com.galvonex.location.provider.baidu.BaiduLocationProvider;
import com.galvonex.location.provider.tencent.TencentLocationProvider;
import com.galvonex.networksdk.network.NetworkManager;
import com.google.gson.JsonObject;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, one-key sign: the home page opened by cloudhub://checkin?mode=auto or by the launcher shortcut signs in by
 * itself when the device is inside a check point, also when the fix arrives after the sign list.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeySignTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        for (Class<?> type : new Class<?>[]{LocationManager2.class, AmapLocationProvider.class,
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
    public void autoModeSignsInsideTheCheckPoint() throws Exception {
        TeamConfig.putInt("isLocationReporting", 0);  // no smart report, whose refresh would retry the sign too
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://checkin?mode=auto"));
        intent.setClass(RuntimeEnvironment.getApplication(), DailyAttendHomePageActivity.class);
        try {
            signInsideTheCheckPoint(intent);
        } finally {
            TeamConfig.putInt("isLocationReporting", 1);
        }
    }

    /** The check-in shortcut, created when the launcher starts, opens the page that signs by itself. */
    @Test
    public void launcherShortcutSignsInsideTheCheckPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        Intent intent = null;
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if ("checkIn_dyn".equals(shortcut.getId())) {
                intent = shortcut.getIntent();
            }
        }
        signInsideTheCheckPoint(intent);
    }

    private void signInsideTheCheckPoint(Intent intent) throws Exception {
        DAttendSavePointRequest point = new DAttendSavePointRequest(null);
        point.setParams("Head Office|9 Harbour Road||113.95|22.54|300", "08:00|09:00|18:00|19:00", "", null);
        NetworkManager.getInstance().execute(point);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(DailyAttendHomePageActivity.class, intent).setup();
        for (int i = 0; i < 40; i++) {  // the sign list loads before the first fix arrives
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        long deadline = System.currentTimeMillis() + 20000;
        while (inRangeSigns().isEmpty() && System.currentTimeMillis() < deadline) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.5401);
            fix.setLongitude(113.9501);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(system).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(100);
        }
        // Smart attendance may also report (type 7); the one-key sign is the in-range sign, type 1.
        assertEquals(1, inRangeSigns().size());
    }

    private List<JsonObject> inRangeSigns() {
        List<JsonObject> signs = new ArrayList<>();
        for (JsonObject sign : server.store().all("attend_signs")) {
            if (sign.get("clockInType").getAsInt() == 1) {
                signs.add(sign);
            }
        }
        return signs;
    }
}
