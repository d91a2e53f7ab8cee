package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galvonex.checkin.data.DASignListNetBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.request.DAttendSignListRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * A2: a field sign stored offline is re-sent by the rescue upload, reaches the server's sign list and leaves the
 * local offline table.
 */
@RunWith(RobolectricTestRunner.class)
public class DAttendUploadManagerTest {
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
    public void offlineSignOutIsUploadedAndRemoved() throws Exception {
        // The upload manager singleton may have been made under an earlier test's application.
        Method initData = DAttendUploadManager.class.getDeclaredMethod("initData", Context.class);
        initData.setAccessible(true);
        initData.invoke(DAttendUploadManager.getInstance(), RuntimeEnvironment.getApplication());
        DASignOfflineData offline = new DASignOfflineData();
        offline.clockInType = 2;
        offline.lat = 22.54;
        offline.lng = 113.95;
        offline.feature = "Client office";
        offline.time = System.currentTimeMillis();
        new DailyAttendPersistenceModel(RuntimeEnvironment.getApplication()).insert(offline);
        assertEquals(1, DAttendUploadManager.getAttendRescueModel().getOfflineDataList().size());

        final boolean[] finished = new boolean[2];
        DAttendUploadManager.getInstance().startUploadAll(new DAttendUploadManager.UploadCallback2() {
            @Override
            public void onProgress(int totalTask, int currentTask) {
            }

            @Override
            public void onFinished(boolean success) {
                finished[0] = true;
                finished[1] = success;
            }

            @Override
            public void onUploadStart() {
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (!finished[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[1]);
        assertTrue(DAttendUploadManager.getAttendRescueModel().getOfflineDataList().isEmpty());

        DASignListNetBean list = new Gson().fromJson(NetworkManager.getInstance()
                .execute(new DAttendSignListRequest(null)).getResult().toString(), DASignListNetBean.class);
        assertEquals(1, list.getData().getSigns().size());
        assertEquals(2, list.getData().getSigns().get(0).getClockInType());
        assertEquals("Client office", list.getData().getSigns().get(0).getFeature());
    }
}
