package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Voice messages (J5): holding the voice button records (the microphone is Robolectric's), and
 * releasing it sends a voice message (msgType 3) with its length in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityVoiceTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void holdAndReleaseSendsAVoiceMessage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-voice", 2, "u2002", "u2003");
        final ChatActivity activity = ChatScreen.open("G-chat-voice");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        View button = activity.findViewById(R.id.chat_bottom_btn_voice_send);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long end = System.currentTimeMillis() + 1600;
        ChatScreen.waitFor(() -> System.currentTimeMillis() > end);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-voice", "\"msgType\":3").isEmpty()));
        List<JsonObject> voice = ChatScreen.sent(server, "G-chat-voice", "\"msgType\":3");
        assertEquals(1, voice.get(0).get("msgLen").getAsInt());
    }
}
