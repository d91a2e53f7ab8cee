package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.homepage.model.CheckPointModel;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 8: an attendance group saved through the presenter is listed back; a check point saved by CheckPointModel is
 * read back for editing through the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class SignGroupPresenterTest {
    private StubServer server;
    private final Object[] result = new Object[1];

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
    public void savedGroupIsListed() throws Exception {
        SignGroupPresenter presenter = new SignGroupPresenter();
        presenter.setGroupInfoListener((success, info) -> result[0] = info);
        presenter.saveGroup(new Gson().fromJson("{\"groupName\":\"Sales\",\"groupType\":\"fixed\"}", SignGroupInfo.class));
        SignGroupInfo saved = await();
        assertNotNull(saved.getGroupId());

        presenter.setGroupListListener((success, list) -> result[0] = list);
        presenter.loadGroupList(1, 20);
        List<SignGroupInfo> groups = await();
        assertEquals(1, groups.size());
        assertEquals("Sales", groups.get(0).getGroupName());
        assertEquals(saved.getGroupId(), groups.get(0).getGroupId());
    }

    @Test
    public void savedCheckPointIsReadForEdit() throws Exception {
        CheckPointInfo point = new CheckPointInfo();
        point.positionName = "Head Office";
        point.address = "9 Harbour Road";
        point.lat = 22.54;
        point.lng = 113.95;
        point.offset = 200;
        point.startWorkBegin = "08:00";
        point.startWorkEnd = "09:00";
        point.endWorkBegin = "18:00";
        point.endWorkEnd = "19:00";
        new CheckPointModel(new CheckPointModel.CheckPointCallback() {
            @Override
            public void onSaveResult(boolean isSuccess, String settingId, String msg) {
                result[0] = isSuccess ? settingId : "failed: " + msg;
            }

            @Override
            public void onFindResult(boolean isSuccess, List<CheckPointInfo> alCPInfo) {
            }
        }).savePoint(point, null);
        String settingId = await();

        SignGroupPresenter presenter = new SignGroupPresenter();
        presenter.setCheckPointListener((success, list) -> result[0] = success ? list : null);
        presenter.fetchSignGroup(settingId);
        List<CheckPointInfo> found = await();
        assertEquals("Head Office", found.get(0).positionName);
        assertEquals(22.54, found.get(0).lat, 1e-6);
        assertEquals(200, found.get(0).offset);
        assertEquals("18:00", found.get(0).endWorkBegin);
    }

    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", result[0] != null);
        T value = (T) result[0];
        result[0] = null;
        return value;
    }
}
