package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.WaterMarkInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.portal.request.PortalCtoModel;
import com.galvonex.portal.request.PortalInfoRequest;
import com.galvonex.request.GetWaterMarkInfoRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.CoreRoutes;
import com.stub.server.FilesWebRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's network layer with the app's own requests against the stand-in server (here with the
 * core and files/portal paths only): answers are read from the server's envelope, server
 * refusals, HTTP errors and unreachable servers become errors, and queued requests answer on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CoreRoutes());
        server.add(new FilesWebRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void keepPortalOrder() {
        JsonObject order = new JsonObject();
        order.addProperty("newPortal", true);
        server.store().put("portalOrders", Me.get().open_eid, order);
    }

    @Test
    public void answersAreReadFromTheEnvelope() {
        keepPortalOrder();
        Response<PortalCtoModel> portal = NetworkManager.getInstance().execute(new PortalInfoRequest(null));
        assertTrue(portal.isSuccess());
        assertTrue(portal.getResult().isNewPortal());
    }

    @Test
    public void uploadedFilesAreKept() throws Exception {
        File file = File.createTempFile("note", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello file".getBytes(StandardCharsets.UTF_8));
        }
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null);
        upload.setBizType("attendance");
        upload.setFilePaths(Arrays.asList(file.getAbsolutePath()));
        Response<List<KdFileInfo>> uploaded = NetworkManager.getInstance().execute(upload);
        assertTrue(uploaded.isSuccess());
        KdFileInfo info = uploaded.getResult().get(0);
        assertEquals(file.getName(), info.getFileName());
        assertEquals("txt", info.getFileExt());
        assertEquals(10, info.getFileLength());
    }

    @Test
    public void refusalsHttpErrorsAndUnreachableServersBecomeErrors() {
        Response<PortalCtoModel> refused = NetworkManager.getInstance().execute(new PortalInfoRequest(null));
        assertFalse(refused.isSuccess());
        assertTrue(refused.getError() instanceof ServerException);
        assertEquals(1, refused.getError().getErrorCode());
        assertEquals("no portal order", refused.getError().getErrorMessage());

        // this stand-in has no watermark path
        Response<WaterMarkInfo> missing = NetworkManager.getInstance().execute(new GetWaterMarkInfoRequest(null));
        assertFalse(missing.isSuccess());
        assertEquals(404, missing.getError().getErrorCode());

        server.stop();
        Response<PortalCtoModel> unreachable = NetworkManager.getInstance().execute(new PortalInfoRequest(null));
        assertFalse(unreachable.isSuccess());
        assertFalse(unreachable.getError() instanceof ServerException);
        assertNotNull(unreachable.getError().getCause());
    }

    @Test
    public void queuedRequestsAnswerTheirListenerOnTheMainThread() throws Exception {
        keepPortalOrder();
        final List<Object> outcomes = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        NetworkManager.getInstance().enqueue(new PortalInfoRequest(new Response.ResponseCallback<PortalCtoModel>() {
            @Override
            protected void onSuccess(PortalCtoModel portal) {
                outcomes.add(portal);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }));
        NetworkManager.getInstance().enqueue(new GetWaterMarkInfoRequest(new Response.ResponseCallback<WaterMarkInfo>() {
            @Override
            protected void onSuccess(WaterMarkInfo info) {
            }

            @Override
            protected void onError(NetworkException e) {
                outcomes.add(e);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcomes.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, outcomes.size());
        assertTrue(onMain.get(0) && onMain.get(1));
    }
}
