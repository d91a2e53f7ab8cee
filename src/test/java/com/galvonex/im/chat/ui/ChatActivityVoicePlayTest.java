package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Voice playback (J5): playing an unread voice message downloads its file, marks it read on the
 * server and, when it ends, plays the next unread voice message, which is marked read too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityVoicePlayTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void playingMarksReadAndAutoPlaysTheNextUnread() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-listen", 2, "u2002", "u2003");
        for (String id : new String[]{"v-1", "v-2"}) {
            server.store().putFile("file-" + id, new byte[]{35, 33, 65, 77, 82, 10});
            JsonObject voice = ChatScreen.message(server, id, "G-chat-listen", 3, "[voice]",
                    "v-1".equals(id) ? "2026-01-02 10:00:00" : "2026-01-02 10:01:00");
            voice.addProperty("msgLen", 2);
            voice.addProperty("param", "{\"file_id\":\"file-" + id + "\"}");
        }
        final ChatActivity activity = ChatScreen.open("G-chat-listen");
        // Robolectric's player: every voice file plays for 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        assertTrue(ChatScreen.waitFor(() -> activity.findViewById(R.id.voice_play) != null));
        activity.findViewById(R.id.voice_play).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.store().get("voiceRead", "v-2") == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(server.store().get("voiceRead", "v-1") != null);
        assertTrue(server.store().get("voiceRead", "v-2") != null);
    }
}
