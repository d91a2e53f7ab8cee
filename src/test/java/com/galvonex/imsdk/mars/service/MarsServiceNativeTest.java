package com.galvonex.imsdk.mars.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galvonex.imsdk.core.Callback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.IMarsService;
import com.galvonex.imsdk.mars.remote.IPushCallback;
import com.galvonex.imsdk.mars.remote.ISessionCallback;
import com.galvonex.imsdk.mars.request.send.SendMsgRequest;
import com.galvonex.imsdk.model.MessageRecord;
import com.google.gson.JsonObject;
import com.stub.server.ImRoutes;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection (job J34) over the Mars stand-in: the service opens a session with the server, a
 * send_msg task is answered with the message's server ids, and the server's push about the new message
 * comes back over the long link with cmd id 3.
 */
@RunWith(RobolectricTestRunner.class)
public class MarsServiceNativeTest {

    private StubServer server;
    private MarsServiceNative service;

    @Before
    public void start() throws Exception {
        server = new StubServer(0);
        server.add(new ImRoutes());
        server.start();
        service = Robolectric.buildService(MarsServiceNative.class).create().get();
    }

    @After
    public void stop() {
        service.onDestroy();
        server.stop();
    }

    @Test
    public void sessionSendAndPush() throws Exception {
        IMarsService mars = IMarsService.Stub.asInterface(service.onBind(new Intent()));
        final BlockingQueue<Integer> sessions = new ArrayBlockingQueue<>(4);
        final BlockingQueue<String> pushes = new ArrayBlockingQueue<>(16);
        mars.registerSessionCallback(new ISessionCallback.Stub() {
            @Override
            public int onOpenSession(int sessionCode, String dns) {
                sessions.add(sessionCode);
                return 0;
            }

            @Override
            public void onSessionChanged(int cmd, int reason) {
            }
        });
        mars.registerPushCallback(new IPushCallback.Stub() {
            @Override
            public boolean onNotify(int cmdId, byte[] buffer) {
                if (cmdId == 3) {
                    pushes.add(new String(buffer));
                }
                return true;
            }
        });
        mars.setAccountInfo(7, "anonymous");
        mars.openSession("product", "token-1", "ua", "client", "127.0.0.1", server.getPort(), server.getPort(), "");
        assertEquals(Integer.valueOf(0), sessions.poll(10, TimeUnit.SECONDS));
        assertTrue(mars.getSessionId() != 0);

        YunMessage message = new YunMessage();
        message.groupId = "G-1";
        message.content = "hello";
        message.msgLen = 5;
        message.msgType = 2;
        final BlockingQueue<MessageRecord> results = new ArrayBlockingQueue<>(1);
        SendMsgRequest request = new SendMsgRequest("G-1", null, message, new Callback<MessageRecord>() {
            @Override
            public void onResult(MessageRecord result) {
                results.add(result);
            }
        }) {
        };
        request.setRoute("", "/send_msg");
        Bundle properties = request.getProperties();
        mars.send(request, properties);

        MessageRecord record = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(record);
        assertTrue(record.isSuccess());
        assertEquals("G-1", record.getGroupId());
        JsonObject stored = server.store().get("messages", record.getMsgId());
        assertEquals("hello", stored.get("content").getAsString());

        JSONObject push = new JSONObject(pushes.poll(10, TimeUnit.SECONDS));
        assertEquals("newMsg", push.getString("cmd"));
        assertEquals(record.getMsgId(), push.getString("msgId"));
    }
}
