package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Images in the gallery and links in messages (J13): tapping an image message opens the gallery
 * on the chat's images; tapping a link in a text message opens its page, and an e-mail address
 * opens mail to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityGalleryTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void tappedImageOpensTheGallery() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-gallery", 2, "u2002", "u2003");
        server.store().putFile("file-pic-1", new byte[]{1, 2, 3});
        JsonObject image = ChatScreen.message(server, "m-pic-1", "G-chat-gallery", 4, "[image]", "2026-01-02 10:00:00");
        image.addProperty("param", "{\"file_id\":\"file-pic-1\",\"name\":\"a.png\",\"ext\":\"png\",\"size\":\"3\",\"ftype\":1}");
        final ChatActivity activity = ChatScreen.open("G-chat-gallery");
        assertTrue(ChatScreen.waitFor(() -> activity.findViewById(R.id.image_layout) != null));
        activity.findViewById(R.id.image_layout).performClick();
        assertTrue(ChatScreen.waitFor(() -> {
            Intent opened = Shadows.shadowOf(activity).peekNextStartedActivity();
            return opened != null && MultiImagesFrameActivity.class.getName().equals(opened.getComponent().getClassName());
        }));
    }

    @Test
    public void tappedLinkOpensItsPage() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-link", 2, "u2002", "u2003");
        // A link to the app's own server opens at once; others ask first.
        final String link = server.getBaseUrl().replaceAll("/+$", "") + "/docs/page";
        ChatScreen.message(server, "m-link-1", "G-chat-link", 2, "see " + link, "2026-01-02 10:00:00");
        final ChatActivity activity = ChatScreen.open("G-chat-link");
        final TextView[] text = new TextView[1];
        assertTrue(ChatScreen.waitFor(() -> (text[0] = (TextView) ChatScreen.findText(activity, "see " + link)) != null));
        ClickableSpan[] links = ((Spanned) text[0].getText()).getSpans(0, text[0].length(), ClickableSpan.class);
        links[0].onClick(text[0]);
        assertTrue(ChatScreen.waitFor(() -> {
            Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return opened != null && opened.getSerializableExtra("WebParams") != null
                    && link.equals(((WebParams) opened.getSerializableExtra("WebParams")).getUrl());
        }));
    }

    @Test
    public void tappedMailAddressOpensMailToIt() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-mail", 2, "u2002", "u2003");
        ChatScreen.message(server, "m-mail-1", "G-chat-mail", 2, "write to ann@corp.com", "2026-01-02 10:00:00");
        final ChatActivity activity = ChatScreen.open("G-chat-mail");
        final TextView[] text = new TextView[1];
        assertTrue(ChatScreen.waitFor(() -> (text[0] = (TextView) ChatScreen.findText(activity, "write to ann@corp.com")) != null));
        int at = text[0].getText().toString().indexOf("ann@");
        ClickableSpan[] links = ((Spanned) text[0].getText()).getSpans(at, at + 1, ClickableSpan.class);
        links[0].onClick(text[0]);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, opened.getAction());
        assertEquals("mailto:ann@corp.com", opened.getDataString());
    }
}
