package com.galvonex.im.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.session.MessageUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.UrlUtils;
import com.stub.server.ChatRoutes;
import com.stub.server.StubServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sending a text message (J2) through the real sender and the stand-in server, then loading the
 * chat's history (J1): the sent text comes back as the chat's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    private StubServer server;
    private final Receiver receiver = new Receiver();

    public static class Receiver {
        final CountDownLatch sent = new CountDownLatch(1);
        SendMessageResponse response;

        @Subscribe
        public void onSendMsgEvent(SendMsgEvent event) {
            response = event.getResponse();
            sent.countDown();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).add(new ChatRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
        EventBus.register(receiver);
    }

    @After
    public void stopServer() {
        EventBus.unregister(receiver);
        server.stop();
    }

    @Test
    public void sentTextComesBackInTheChatHistory() throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.toUserId = "u2002";
        item.msgType = 2;
        item.content = "hello chat";
        item.msgLen = item.content.length();
        MessageSender.getInstance().sendMessage(item);

        assertTrue(receiver.sent.await(10, TimeUnit.SECONDS));
        assertTrue(receiver.response.isOk());
        String groupId = receiver.response.getGroupId();
        assertTrue(groupId.startsWith("S-"));

        final List<RecMessageItem>[] loaded = new List[1];
        new MessageUtils(groupId, "u2002", null, new MessageUtils.SendCallback() {
            @Override
            public void onError(String errorMsg, int errorCode) {
                throw new AssertionError(errorMsg);
            }

            @Override
            public void onSuccess(@NonNull List<RecMessageItem> newMessages, String msgId, int msgNo, boolean haveMoreMsg) {
                loaded[0] = newMessages;
            }
        }).loadMessages("", "new", 101);
        long end = System.currentTimeMillis() + 10000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, loaded[0].size());
        assertEquals("hello chat", loaded[0].get(0).content);
        assertEquals(receiver.response.getMsgId(), loaded[0].get(0).msgId);
    }
}
