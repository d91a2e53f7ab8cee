package com.galvonex.imsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.manager.mars.MarsMessageManager;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.model.MessageRecord;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection (J34) on its Mars back end: BaseYunIM picks YunIMMars, which binds the Mars service
 * through MarsServiceProxy, logs in with the open token, sends a message as a send_msg task and hands
 * the server's push about it to the command handler; a refused session asks the handler to authenticate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseYunIMTest {

    private MarsServiceNative service;

    @After
    public void reset() {
        BaseYunIM.instance.logout2(true);
        service.onDestroy();
        BaseYunIM.useMarsImpl = false;
        BaseYunIM.instance = null;
    }

    private static String take(BlockingQueue<String> queue) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String value = null;
        while (value == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            value = queue.poll(20, TimeUnit.MILLISECONDS);
        }
        return value;
    }

    @Test
    public void logInSendAndReceiveThePush() throws Exception {
        final StubServer server = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the OS side of bindService: the service of the manifest answers with its binder
        service = Robolectric.buildService(MarsServiceNative.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MarsServiceNative.class), service.onBind(new Intent()));
        MarsServiceConfig mars = new MarsServiceConfig() {
            public String getProductId() { return "yzj"; }
            public String getClientId() { return "client-1"; }
            public String getLongLinkHost() { return "127.0.0.1"; }
            public int getLongLinkPort() { return server.getPort(); }
            public int getShortLinkPort() { return server.getPort(); }
            public String getExtra() { return ""; }
        };

        BaseYunIM.useMarsImpl = true;
        BaseYunIM.instance = null;
        BaseYunIM im = BaseYunIM.getInstance();
        im.setMarsListener(app, mars);
        final BlockingQueue<String> events = new ArrayBlockingQueue<>(16);
        im.setConnectionListener(new ConnectionListener() {
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onConnectionStatusChanged(int status, int longLink) { }
        });
        final BlockingQueue<String> pushes = new ArrayBlockingQueue<>(64);
        im.addEventListener(new CommandHandler() {
            public boolean canHandle(String cmd) { return "newMsg".equals(cmd) || "auth".equals(cmd); }
            public void handle(String cmd, String json) { pushes.add(cmd + " " + json); }
        });
        ConnectConfig config = new ConnectConfig();
        config.setHost(server.getBaseUrl());
        config.setUserAgent("yzj-test");
        config.setMarsListener(mars);
        // without a token the server refuses the session: the handler is asked to authenticate
        config.setOpenToken("");
        im.login(config);
        assertEquals("disconnected", take(events));
        assertTrue(take(pushes).startsWith("auth "));

        config.setOpenToken("token-im");
        im.login(config);
        assertEquals("connected", take(events));

        YunMessage message = new YunMessage();
        message.content = "over the long link";
        message.msgLen = message.content.length();
        message.msgType = 2;
        final BlockingQueue<MessageRecord> sent = new ArrayBlockingQueue<>(1);
        ((MarsMessageManager) im.getMessageManager()).sendMessage("G-im", null, message, sent::add);
        MessageRecord record = sent.poll(10, TimeUnit.SECONDS);
        assertNotNull(record);
        assertTrue(record.isSuccess());
        assertEquals("over the long link", server.store().get("messages", record.getMsgId()).get("content").getAsString());

        String push;
        while ((push = take(pushes)) != null && !push.contains(record.getMsgId())) {
            // pushes of earlier runs on the same server
        }
        assertNotNull(push);
        assertEquals("G-im", new JSONObject(push.substring("newMsg ".length())).getString("groupId"));
    }
}
