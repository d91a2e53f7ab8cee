package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Chat banners (J12): a workflow dynamic of the group on the server shows as the chat's banner,
 * and tapping it opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityBannerTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void groupDynamicShowsAsBannerThatOpensItsPage() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-banner", 2, "u2002", "u2003");
        server.store().get("groups", "G-chat-banner").addProperty("extendUpdateTime", "20260102");
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("groupId", "G-chat-banner");
        dynamic.addProperty("dynamicType", "WORKFLOW");
        dynamic.addProperty("title", "Expense approval waiting");
        dynamic.addProperty("sourceId", "wf-7");
        dynamic.addProperty("webpageUrl", "https://workflow.invalid/approve?id=wf-7");
        server.store().put("groupDynamics", "wf-7", dynamic);
        final ChatActivity activity = ChatScreen.open("G-chat-banner");
        final View[] banner = new View[1];
        assertTrue(ChatScreen.waitFor(() -> (banner[0] = ChatScreen.findText(activity, "Expense approval waiting")) != null));
        banner[0].performClick();
        assertTrue(ChatScreen.waitFor(() -> {
            Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return opened != null && "https://workflow.invalid/approve?id=wf-7".equals(opened.getStringExtra("webviewUrl"));
        }));
    }
}
