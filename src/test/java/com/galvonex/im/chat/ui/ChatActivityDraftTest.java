package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvonex.ui.activity.FullScreenInputActivity;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drafts and the full-screen editor (J4): unsent text is kept when the chat is left and comes back
 * in the input when it is opened again; the editor's text is sent on its return.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityDraftTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void draftIsRestoredAndEditorTextIsSent() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-draft", 2, "u2002", "u2003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("groupId", "G-chat-draft");
        ActivityController<ChatActivity> first = ChatScreen.open(intent);
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(first.get(), "initialized"))));
        ((EditText) first.get().findViewById(R.id.chat_bottom_edit_input)).setText("half written");
        first.pause().stop().destroy();

        final ChatActivity again = ChatScreen.open(intent).get();
        final EditText input = again.findViewById(R.id.chat_bottom_edit_input);
        assertTrue(ChatScreen.waitFor(() -> "half written".equals(input.getText().toString())));

        again.findViewById(R.id.tv_enter_big_input).performClick();
        ShadowActivity shadow = Shadows.shadowOf(again);
        ShadowActivity.IntentForResult[] editor = new ShadowActivity.IntentForResult[1];
        assertTrue(ChatScreen.waitFor(() -> (editor[0] = shadow.getNextStartedActivityForResult()) != null));
        assertEquals(FullScreenInputActivity.class.getName(), editor[0].intent.getComponent().getClassName());
        shadow.receiveResult(editor[0].intent, Activity.RESULT_OK, new Intent().putExtra("text", "from the big editor"));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-draft", "from the big editor").isEmpty()));
    }
}
