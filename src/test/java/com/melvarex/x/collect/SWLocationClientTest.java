package com.melvarex.x.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.melvarex.db.DaoManager;
import com.melvarex.x.collect.core.crypto.CipherAlgorithm;
import com.melvarex.x.collect.core.crypto.CipherMode;
import com.melvarex.x.collect.core.crypto.CipherParams;
import com.melvarex.x.collect.core.crypto.ConfigProvider;
import com.melvarex.x.collect.core.crypto.ContextProvider;
import com.melvarex.x.collect.core.crypto.Crypto;
import com.melvarex.x.collect.core.crypto.CryptoHelper;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.WifiItem2;
import com.melvarex.x.collect.model.CollectItem;
import com.melvarex.x.collect.storage.CollectItemDbHelper;
import com.melvarex.x.collect.entities.LogEntity;
import com.melvarex.x.collect.service.SWLocationService;
import com.melvarex.x.collect.storage.LogEntityDbHelper;
import com.melvarex.x.log.SWLog;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Job 11: initialising the collection SDK starts its service; a scene location request through the bound service
 * returns the server's location, and the service is bound again after it goes away; an SDK error log is stored in
 * its table and uploaded; the SDK's stores keep their fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SWLocationClientTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        // The SDK's singletons hold the application and database of the test that made them.
        reset(SWLocationClient.class, "instance");
        reset(DaoManager.class, "daoCache");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sceneLocationComesFromTheStartedService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        shadowOf(app).clearStartedServices();
        SWLocationClient.initialization(app, false, true, false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SWLocationService.class.getName(), started.getComponent().getClassName());
        SWLocationService service = Robolectric.buildService(SWLocationService.class, started).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SWLocationService.class),
                service.onBind(started));

        final LocationData[] result = new LocationData[1];
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationSuccess(int requestCode, String message, LocationData data) {
                result[0] = data;
            }

            @Override
            public void onError(int requestCode, String errorCode) {
            }
        };
        SWLocationClient.getInstance().registerLocationListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SWLocationClient.getInstance().sceneRecognizeUI("{\"scene\":\"checkin\"}"));
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertEquals(31.23, result[0].getLatitude(), 1e-6);
        assertEquals(1, server.store().all("sdk_scene").size());

        // The service goes away (its process died): the next listener binds it again.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        SWLocationClient.getInstance().onServiceDisconnected(started.getComponent());
        SWLocationClient.getInstance().registerLocationListener(listener);
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
    }

    /** Initialised without UI delivery for cycles: a scene location request still reaches the service. */
    @Test
    public void sceneLocationWithCycleUiOff() throws Exception {
        reset(SWLocationClient.class, "cachedHandlerRef");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).clearStartedServices();
        SWLocationClient.initialization(app, false, false, false);
        Intent started = shadowOf(app).getNextStartedService();
        SWLocationService service = Robolectric.buildService(SWLocationService.class, started).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SWLocationService.class),
                service.onBind(started));
        SWLocationClient.getInstance().registerLocationListener(new LocationListener() {
            @Override
            public void onLocationSuccess(int requestCode, String message, LocationData data) {
            }

            @Override
            public void onError(int requestCode, String errorCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SWLocationClient.getInstance().sceneRecognizeUI("{\"scene\":\"checkin\"}"));
    }

    @Test
    public void errorLogIsStoredThenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SWLocationClient.initialization(app, false, true, false);

        SWLog.e(new IllegalStateException("scan failed"), "wifi scan failed");
        List<JsonObject> logs = server.store().all("sdk_logs");
        long deadline = System.currentTimeMillis() + 10000;
        while (logs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            logs = server.store().all("sdk_logs");
        }
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).get("authorization").getAsString().length() > 0);
        // The log server reads the batch with the app's key: it carries the stored log.
        Crypto crypto = CryptoHelper.create(CipherAlgorithm.class, new Object[]{
                CryptoHelper.createKeySource(ContextProvider.class, new Object[]{app}, Context.class),
                CryptoHelper.createIvSource(ConfigProvider.class, new Object[]{app}, Context.class)},
                CipherParams.class, CipherMode.class);
        JSONArray sent = new JSONObject(new String(crypto.decrypt(Base64.decode(
                logs.get(0).get("body").getAsString(), Base64.NO_WRAP)), "UTF-8")).getJSONArray("logs");
        String messages = "";
        for (int i = 0; i < sent.length(); i++) {
            messages += new String(Base64.decode(sent.getJSONObject(i).getString("m"), Base64.DEFAULT));
        }
        assertTrue(messages, messages.contains("wifi scan failed"));
        // After the upload the stored entries are cleared (other SDK threads may log again meanwhile).
        deadline = System.currentTimeMillis() + 5000;
        boolean stored = true;
        while (stored && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            stored = false;
            for (LogEntity entity : DaoManager.getDao(LogEntityDbHelper.class, app, 3).queryAll()) {
                stored |= new String(Base64.decode(entity.getLogMsg(), Base64.DEFAULT)).contains("wifi scan failed");
            }
        }
        assertTrue(!stored);
    }

    /** The SDK's stores: a collect state row (HC) is kept; a scan entry crosses the service binder whole. */
    @Test
    public void collectStateAndScanEntriesKeepTheirFields() {
        CollectItem state = new CollectItem();
        state.createdAt = System.currentTimeMillis();
        assertTrue(DaoManager.getDao(CollectItemDbHelper.class, RuntimeEnvironment.getApplication(), 3).insertAndGetId(state) > 0);

        WifiItem2 scanned = new WifiItem2("aa:bb:cc:dd:ee:ff", "Office", 2412, -50, 1L);
        scanned.setScanTime(2);
        Parcel parcel = Parcel.obtain();
        scanned.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WifiItem2 received = WifiItem2.CREATOR.createFromParcel(parcel);
        assertEquals(-50, received.getSiglevel());
        assertEquals(2, received.getScanTime());
    }

    /** A store left by a newer version (here with an older HC schema) is rebuilt when this version opens it. */
    @Test
    public void storeOfANewerVersionIsRebuiltOnOpen() {
        CollectItemDbHelper dao = DaoManager.getDao(CollectItemDbHelper.class, RuntimeEnvironment.getApplication(), 3);
        SQLiteDatabase.deleteDatabase(new File(dao.getDatabaseName()));
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(dao.getDatabaseName(), null);
        newer.execSQL("CREATE TABLE HC(_id INTEGER PRIMARY KEY, legacy TEXT)");
        newer.setVersion(4);
        newer.close();

        CollectItem state = new CollectItem();
        state.createdAt = System.currentTimeMillis();
        assertTrue(dao.insertAndGetId(state) > 0);
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
