package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.at.AtMemberActivity;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * @mention (J3): typing "@" in a group chat opens the member picker; the picked member comes back
 * as "@name " in the input (the typed "@" replaced) and the sent text carries the mention block.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityMentionTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void typedAtPicksAMemberAndSendsTheMention() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-at", 2, "u2002", "u2003");
        final ChatActivity activity = ChatScreen.open("G-chat-at");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        EditText input = activity.findViewById(R.id.chat_bottom_edit_input);
        input.getText().insert(input.getSelectionStart(), "@");
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AtMemberActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(100, picker.requestCode);

        AtMemberActivity at = Robolectric.buildActivity(AtMemberActivity.class, picker.intent).setup().get();
        PersonDetail bob = new PersonDetail();
        bob.wbUserId = "u2003";
        bob.name = "Bob";
        Method confirm = AtMemberActivity.class.getDeclaredMethod("onConfirm", java.util.List.class);
        confirm.setAccessible(true);
        confirm.invoke(at, Collections.singletonList(bob));
        Intent result = Shadows.shadowOf(at).getResultIntent();
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals("@Bob ", input.getText().toString());

        activity.findViewById(R.id.chat_bottom_btn_send).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-at", "u2003").isEmpty()));
        assertTrue(ChatScreen.sent(server, "G-chat-at", "u2003").get(0).get("content").getAsString().startsWith("@Bob"));
    }
}
