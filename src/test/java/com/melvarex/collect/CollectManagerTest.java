package com.melvarex.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.melvarex.x.wifi.WifiCollector;
import com.melvarex.x.wifi.WifiScanResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's collect run: with one task not ready, AT_LEAST_ONE_READY runs the others, names them to onReady, and the
 * Wi-Fi task hands on the device's scan.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {

    @After
    public void clear() {
        CollectManager.getInstance().clearCollectors();
    }

    @Test
    public void atLeastOneReadyRunsTheWifiScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult ap = new ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:ff";
        ap.SSID = "Office";
        ap.level = -50;
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));

        CollectManager manager = CollectManager.getInstance();
        WifiCollector<WifiScanResult> wifiTask = new WifiCollector<>(app, "wifi");
        manager.addCollector(wifiTask);
        manager.addCollector(new Task<Object, Object, Object>("sensor", manager.getCollectHandler()) {
            protected Object createCollector(CollectContext context) {
                return new Object();
            }

            protected void collect(CollectContext context, Object collector) {
            }

            public boolean isValid() {
                return false;  // e.g. the sensor is off
            }

            public String[] getDependencies() {
                return new String[0];
            }

            protected void prepare() {
            }
        });
        final String[][] ready = new String[1][];
        manager.setCallback(new CollectManager.SimpleCallback() {
            @Override
            public void onReady(String[] readyTaskKeys, String[] readyGroupKeys) {
                ready[0] = readyTaskKeys;
            }
        });
        manager.startCollect(new CollectContext(CollectContext.ReadyMode.AT_LEAST_ONE_READY), null);

        long deadline = System.currentTimeMillis() + 10000;
        while ((wifiTask.get() == null || wifiTask.get().data == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new String[]{"wifi"}, ready[0]);
        assertEquals("aa:bb:cc:dd:ee:ff", wifiTask.get().data.get(0).getBssid());
    }

    /** A task run before the others (notify on start) that finishes at once: the run still goes on and completes. */
    @Test
    public void aDeferredTaskThatFinishesAtOnceLetsTheRunComplete() throws Exception {
        CollectManager manager = CollectManager.getInstance();
        long deadline = System.currentTimeMillis() + 10000;
        while (manager.isCollecting() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        manager.clearCollectors();
        final Handler collectHandler = manager.getCollectHandler();
        manager.addCollector(new Task<Object, Object, Object>("first", collectHandler, true) {
            protected Object createCollector(CollectContext context) {
                return new Object();
            }

            protected void collect(CollectContext context, Object collector) {
                start();
                // Its start message is handled before this task returns.
                final CountDownLatch handled = new CountDownLatch(1);
                collectHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handled.countDown();
                    }
                });
                try {
                    handled.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            public boolean isValid() {
                return true;
            }

            public String[] getDependencies() {
                return new String[0];
            }

            protected void prepare() {
            }
        });
        manager.addCollector(new Task<Object, Object, Object>("second", collectHandler) {
            protected Object createCollector(CollectContext context) {
                return new Object();
            }

            protected void collect(CollectContext context, Object collector) {
                start();
            }

            public boolean isValid() {
                return true;
            }

            public String[] getDependencies() {
                return new String[0];
            }

            protected void prepare() {
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        manager.setCallback(new CollectManager.SimpleCallback() {
            @Override
            public void onAllDone() {
                done.countDown();
            }
        });
        manager.startCollect(new CollectContext(CollectContext.ReadyMode.NEED_ALL_READY), null);

        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
