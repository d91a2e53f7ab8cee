package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.google.gson.JsonObject;
import com.melvenix.android.data.settings.TeamConfig;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The long-press message menu (J10, J11): copy puts the text on the clipboard, reply sends the
 * next text as a reply to the message (also when traceless mode was on), translate shows the server's translation under it,
 * collect keeps it in the favorites, withdraw sends the withdraw command for an own message and
 * "more" opens multi-select, whose forward opens the forward screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityMessageMenuTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void copyAndReply() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-menu-reply", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-reply-1", "G-menu-reply", 2, "copy me", "2026-01-02 10:00:00");
        ChatActivity activity = ChatScreen.open("G-menu-reply");
        assertTrue(ChatScreen.menu(activity, "copy me", activity.getString(R.string.longclick_menu_copy)));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(ChatScreen.menu(activity, "copy me", activity.getString(R.string.longclick_menu_reply)));
        ((EditText) activity.findViewById(R.id.chat_bottom_edit_input)).setText("my answer");
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-menu-reply", "my answer").isEmpty()));
        assertTrue(ChatScreen.sent(server, "G-menu-reply", "my answer").get(0).get("param").getAsString().contains("m-reply-1"));
    }

    @Test
    public void replyWhileTracelessGoesOutAsReply() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-menu-traceless", 2, "u2002", "u2003");
        ChatScreen.apps(server, "G-menu-traceless", "Traceless", "cloudhub://tracelessapp");
        ChatScreen.message(server, "m-traceless-1", "G-menu-traceless", 2, "answer me", "2026-01-02 10:00:00");
        ChatActivity activity = ChatScreen.open("G-menu-traceless");
        assertTrue(ChatScreen.tapApp(activity, "Traceless"));

        assertTrue(ChatScreen.menu(activity, "answer me", activity.getString(R.string.longclick_menu_reply)));
        ((EditText) activity.findViewById(R.id.chat_bottom_edit_input)).setText("my quiet answer");
        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-menu-traceless", "my quiet answer").isEmpty()));
        assertTrue(ChatScreen.sent(server, "G-menu-traceless", "my quiet answer").get(0).get("param").getAsString().contains("m-traceless-1"));
    }

    @Test
    public void translateAndCollect() throws Exception {
        TeamConfig.putInt("isTranslationEnable", 1);
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-menu-translate", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-translate-1", "G-menu-translate", 2, "bonjour", "2026-01-02 10:00:00");
        final ChatActivity activity = ChatScreen.open("G-menu-translate");
        assertTrue(ChatScreen.menu(activity, "bonjour", activity.getString(R.string.longclick_menu_translate)));
        assertTrue(ChatScreen.waitFor(() -> {
            TextView translation = activity.findViewById(R.id.tv_translation);
            return translation != null && translation.isShown() && "bonjour".equals(translation.getText().toString());
        }));

        int before = server.store().all("favorites").size();
        assertTrue(ChatScreen.menu(activity, "bonjour", activity.getString(R.string.longclick_menu_collection)));
        assertTrue(ChatScreen.waitFor(() -> server.store().all("favorites").size() > before));
    }

    @Test
    public void withdrawOwn() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-menu-own", 2, "u2002", "u2003");
        String justNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 60000));
        JsonObject own = ChatScreen.message(server, "m-own-1", "G-menu-own", 2, "my slip", justNow);
        own.addProperty("fromUserId", Me.get().id);
        ChatActivity activity = ChatScreen.open("G-menu-own");
        assertTrue(ChatScreen.menu(activity, "my slip", activity.getString(R.string.longclick_menu_withdraw)));
        // the server turns the withdrawn message into the withdrawal's line
        assertTrue(ChatScreen.waitFor(() -> own.get("msgType").getAsInt() == 0));
        assertTrue(ChatScreen.sent(server, "G-menu-own", "my slip").isEmpty());
    }

    @Test
    public void forwardSelected() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-menu-more", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-other-1", "G-menu-more", 2, "pass it on", "2026-01-02 10:01:00");
        ChatActivity activity = ChatScreen.open("G-menu-more");
        assertTrue(ChatScreen.menu(activity, "pass it on", activity.getString(R.string.longclick_menu_more)));
        View forward = activity.findViewById(R.id.forward_msg);
        assertTrue(forward.isShown());
        forward.performClick();
        assertTrue(ChatScreen.waitFor(() -> Shadows.shadowOf(activity).getNextStartedActivity() != null));
    }
}
