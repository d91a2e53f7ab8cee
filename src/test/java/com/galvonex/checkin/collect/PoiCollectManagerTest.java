package com.galvonex.checkin.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectReqData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWCollectRespData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs.SWQueryRespData;
import com.melvarex.db.DaoManager;
import com.melvarex.x.collect.SWLocationClient;
import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.service.SWLocationService;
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

/**
 * Job 9: a POI collected (in a POI group) through the manager and the SDK service comes back with its collect code and position,
 * is found by a query, and is gone after a delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiCollectManagerTest {
    private StubServer server;
    private final Object[] result = new Object[1];

    @Before
    public void start() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        // The SDK client and this manager are singletons holding the application of the test that made them.
        for (Class<?> type : new Class<?>[]{SWLocationClient.class, PoiCollectManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field daoCache = DaoManager.class.getDeclaredField("daoCache");
        daoCache.setAccessible(true);
        daoCache.set(null, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectQueryDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(22.54);
        gps.setLongitude(113.95);
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        Intent intent = new Intent(app, SWLocationService.class);
        SWLocationService service = Robolectric.buildService(SWLocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SWLocationService.class),
                service.onBind(intent));
        PoiCollectManager manager = PoiCollectManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        final SWCollectReqData request = new SWCollectReqData();
        request.poiName = "Head Office";
        request.address = "9 Harbour Road";
        request.collectorId = "u1";
        CollectData data = new CollectData();
        data.setName(request.poiName);
        data.setAddress(request.address);
        SWLocationClient.getInstance().setPoiGroupId("group-1");
        manager.submitCollect(data, "owner", new Recorder(request));
        SWCollectRespData collected = await();
        assertEquals("Head Office", collected.poiName);
        assertEquals("group-1", server.store().all("sdk_pois").get(0).get("groupId").getAsString());
        assertEquals(22.54, collected.lat, 1e-6);
        assertNotNull(collected.cpCode);
        assertNotNull(collected.positionId);

        manager.submitQuery(new QueryData(), "owner", new Recorder(request));
        SWQueryRespData found = await();
        assertEquals(1, found.queryData.size());
        assertEquals(collected.positionId, found.queryData.get(0).getPoiId());

        DeleteData delete = new DeleteData();
        delete.setPoiId(collected.positionId);
        delete.setCollectCode(collected.cpCode);
        manager.submitDelete(delete, "owner", new Recorder(request));
        assertEquals("deleted", await());
        assertTrue(server.store().all("sdk_pois").isEmpty());
    }

    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", result[0] != null);
        assertTrue(String.valueOf(result[0]), !(result[0] instanceof String) || "deleted".equals(result[0]));
        T value = (T) result[0];
        result[0] = null;
        return value;
    }

    private class Recorder extends EmptyCollectCallback {
        private final SWCollectReqData request;

        Recorder(SWCollectReqData request) {
            this.request = request;
        }

        @Override
        public String getOwnerKey() {
            return "owner";
        }

        @Override
        public SWCollectReqData getCollectRequest() {
            return request;
        }

        @Override
        public void onCollectResult(SWCollectRespData respData) {
            result[0] = respData;
        }

        @Override
        public void onCollectFailed(String msg) {
            result[0] = "collect failed: " + msg;
        }

        @Override
        public void onDeleteSucceeded() {
            result[0] = "deleted";
        }

        @Override
        public void onDeleteFailed(String msg) {
            result[0] = "delete failed: " + msg;
        }

        @Override
        public void onQueryResult(SWQueryRespData respData) {
            result[0] = respData;
        }

        @Override
        public void onQueryFailed(String msg) {
            result[0] = "query failed: " + msg;
        }
    }
}
