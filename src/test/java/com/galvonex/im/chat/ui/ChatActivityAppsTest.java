package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.meeting.call.CallDialogFragment;
import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.model.XtMenu;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Group apps in the + panel and the public-account menu bar (J9): the group's apps come from the
 * server into the + panel, also once the chat is stored on the phone, and the phone-files app
 * opens the file explorer whose pick is sent as a file; a "click" item of a bot's menu bar sends
 * the menu event (msgType 9).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityAppsTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void serverAppOpensFileExplorerAndSendsThePick() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-apps", 2, "u2002", "u2003");
        ChatScreen.apps(server, "G-chat-apps", "Phone files", "cloudhub://fileexplorer");
        final ChatActivity activity = ChatScreen.open("G-chat-apps");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        assertTrue(ChatScreen.tapApp(activity, "Phone files"));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        final ShadowActivity.IntentForResult[] explorer = new ShadowActivity.IntentForResult[1];
        assertTrue(ChatScreen.waitFor(() -> (explorer[0] = shadow.getNextStartedActivityForResult()) != null));
        assertEquals(FileExplorerUI.class.getName(), explorer[0].intent.getComponent().getClassName());

        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("quarter numbers".getBytes("UTF-8"));
        }
        FileEntry entry = new FileEntry();
        entry.setFilePath(doc.getPath());
        ArrayList<FileEntry> files = new ArrayList<>();
        files.add(entry);
        shadow.receiveResult(explorer[0].intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_select_data", files));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-apps", "report.txt").isEmpty()));
        JsonObject sent = ChatScreen.sent(server, "G-chat-apps", "report.txt").get(0);
        assertEquals(8, sent.get("msgType").getAsInt());
        String fileId = new JSONObject(sent.get("param").getAsString()).getString("file_id");
        assertEquals("quarter numbers", new String(server.store().getFile(fileId), "UTF-8"));
    }

    @Test
    public void menuBarClickSendsTheMenuEvent() throws Exception {
        StubServer server = ChatScreen.server();
        PersonDetail bot = new PersonDetail();
        bot.id = "XT-bot-menu";
        bot.name = "Helper bot";
        bot.menu.add(XtMenu.parse(new JSONObject("{'id':'m1','name':'Today','type':'click','key':'today_key'}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "XT-bot-menu");
        intent.putExtra("personDetail", bot);
        final ChatActivity activity = ChatScreen.open(intent).get();
        final View[] button = new View[1];
        assertTrue(ChatScreen.waitFor(() -> (button[0] = ChatScreen.findText(activity, "Today")) != null));
        ((View) button[0].getParent()).findViewById(R.id.menuBtnLayout).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "XT-bot-menu", "today_key").isEmpty()));
        JsonObject sent = ChatScreen.sent(server, "XT-bot-menu", "today_key").get(0);
        assertEquals(9, sent.get("msgType").getAsInt());
        assertNotNull(sent.get("param"));
    }

    @Test
    public void meetingInOneToOneChatCallsThePartner() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-single", 1, "u2002");
        ChatScreen.apps(server, "G-chat-single", "Meeting", "cloudhub://meetingapp");
        ChatScreen.open("G-chat-single");
        ChatScreen.leave();
        // opened again, as from the recent chats: the chat is now read from the phone's store
        final ChatActivity activity = ChatScreen.open("G-chat-single");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        assertTrue(ChatScreen.tapApp(activity, "Meeting"));
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(CallDialogFragment.TAG);
        assertEquals("u2002", sheet.getArguments().getString("PERSON"));
    }
}
