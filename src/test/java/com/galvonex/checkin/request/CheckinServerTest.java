package com.galvonex.checkin.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.checkin.data.DASignListNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A1 and A8 against the stand-in server: an in-range sign-in is stored and listed for today; once a check point is
 * saved, the first location report inside it is signed automatically (errorCode 10004).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinServerTest {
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
    public void signInIsListedForToday() {
        DAttendSignInRequest signIn = new DAttendSignInRequest(null);
        signIn.setParams(null, 22.54, 113.95, "", "", "", "", "", "cfg-1", "HQ", "p1");
        Response<JSONObject> signed = NetworkManager.getInstance().execute(signIn);
        DAttendNetWrapBean result = new Gson().fromJson(signed.getResult().toString(), DAttendNetWrapBean.class);
        assertTrue(result.isSuccess());
        assertEquals(1, result.getData().getClockInType());

        Response<JSONObject> listed = NetworkManager.getInstance().execute(new DAttendSignListRequest(null));
        DASignListNetBean list = new Gson().fromJson(listed.getResult().toString(), DASignListNetBean.class);
        assertEquals(1, list.getData().getSigns().size());
        assertEquals(result.getData().getRecordId(), list.getData().getSigns().get(0).getRecordId());
    }

    @Test
    public void firstReportInsideACheckPointSignsAutomatically() throws Exception {
        DAttendSavePointRequest save = new DAttendSavePointRequest(null);
        save.setParams("HQ|Road 1||113.95|22.54|200", "08:30|09:00|18:00|18:30", "", "");
        assertTrue(NetworkManager.getInstance().execute(save).getResult().getBoolean("success"));

        DAttendLocationReportRequest report = new DAttendLocationReportRequest(null);
        report.setParams(113.9501, 22.5401, true, "");
        JSONObject answer = NetworkManager.getInstance().execute(report).getResult();
        assertTrue(answer.getBoolean("success"));
        assertEquals(10004, answer.getInt("errorCode"));
    }
}
