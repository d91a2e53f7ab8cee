package com.galvonex.imsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.manager.mars.MarsMessageManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceConfig;
import com.galvonex.imsdk.model.MessageRecord;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection (J34) on its Mars back end, as the app opens it at start: BaseYunIM is YunIMMars,
 * bound to the Mars service through MarsServiceProxy; a message goes out as a send_msg task and the
 * server's push about it reaches the command handler; a refused session asks the handler to authenticate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseYunIMTest {

    @After
    public void reset() {
        // the next start opens the connection again
        BaseYunIM.getInstance().logout2(true);
    }

    private static <T> T take(BlockingQueue<T> queue) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            value = queue.poll(20, TimeUnit.MILLISECONDS);
        }
        return value;
    }

    @Test
    public void logInSendAndReceiveThePush() throws Exception {
        final StubServer server = AppServer.start();
        BaseYunIM im = BaseYunIM.getInstance();
        assertTrue(im instanceof com.galvonex.imsdk.core.impl.YunIMMars);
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

        // the session the app opened at start
        long end = System.currentTimeMillis() + 10000;
        while ("0".equals(MarsServiceProxy.getInstance().getSessionId()) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        YunMessage message = new YunMessage();
        message.content = "over the long link";
        message.msgLen = message.content.length();
        message.msgType = 2;
        final BlockingQueue<MessageRecord> sent = new ArrayBlockingQueue<>(1);
        ((MarsMessageManager) im.getMessageManager()).sendMessage("G-im", null, message, sent::add);
        MessageRecord record = take(sent);
        assertNotNull(record);
        assertTrue(record.isSuccess());
        assertEquals("over the long link", server.store().get("messages", record.getMsgId()).get("content").getAsString());

        String push;
        while ((push = take(pushes)) != null && !push.contains(record.getMsgId())) {
            // pushes of earlier runs on the same server
        }
        assertNotNull(push);
        assertEquals("G-im", new JSONObject(push.substring("newMsg ".length())).getString("groupId"));

        // without a token the server refuses the session: the handler is asked to authenticate
        MarsServiceConfig mars = new MarsServiceConfig() {
            public String getProductId() { return "app"; }
            public String getClientId() { return "client-1"; }
            public String getLongLinkHost() { return "127.0.0.1"; }
            public int getLongLinkPort() { return server.getPort(); }
            public int getShortLinkPort() { return server.getPort(); }
            public String getExtra() { return ""; }
        };
        ConnectConfig config = new ConnectConfig();
        config.setHost(server.getBaseUrl());
        config.setMarsListener(mars);
        config.setOpenToken("");
        im.logout2(true);
        events.clear();
        im.login(config);
        assertEquals("disconnected", take(events));
        assertTrue(take(pushes).startsWith("auth "));
    }
}
