package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.entity.EmotionData;
import com.renhe.yzj.R;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Sending pictures and stickers (J6; files: ChatActivityAppsTest): the picked picture is uploaded
 * and sent as an image (msgType 4) carrying the uploaded file id; a tapped sticker goes out as
 * msgType 8 with its file id.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityMediaTest {
    @After
    public void leaveChat() {
        ChatScreen.leave();
    }

    @Test
    public void pickedPictureIsUploadedAndSent() throws Exception {
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-media", 2, "u2002", "u2003");
        final ChatActivity activity = ChatScreen.open("G-chat-media");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.chat_bottom_btn_pic).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, picker.requestCode);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureFile file = new PictureFile();
        file.setPath(picture.getPath());
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(file);
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_MEDIA_PICK_DATA", picked).putExtra("EXTRA_OPEN_ORIGIN", true));
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-media", "picked.png").isEmpty()));
        JsonObject image = ChatScreen.sent(server, "G-chat-media", "picked.png").get(0);
        assertEquals(4, image.get("msgType").getAsInt());
        String fileId = JsonParser.parseString(image.get("param").getAsString()).getAsJsonObject().get("file_id").getAsString();
        assertEquals(picture.length(), server.store().getFile(fileId).length);

    }

    @Test
    public void tappedStickerIsSent() throws Exception {
        EmotionCache.getInstance().getCollected().getEmotions().add(new EmotionData("wave", "fid-wave", "", "sticker"));
        StubServer server = ChatScreen.server();
        ChatScreen.group(server, "G-chat-sticker", 2, "u2002", "u2003");
        final ChatActivity activity = ChatScreen.open("G-chat-sticker");
        assertTrue(ChatScreen.waitFor(() -> Boolean.TRUE.equals(ChatScreen.field(activity, "initialized"))));
        activity.findViewById(R.id.chat_bottom_btn_face).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.chat_panel_container)).getChildAt(0);
        GridView emoji = (GridView) panel.getChildAt(0);
        int sticker = emoji.getAdapter().getCount() - 2;
        emoji.getAdapter().getView(sticker, null, emoji).performClick();
        assertTrue(ChatScreen.waitFor(() -> !ChatScreen.sent(server, "G-chat-sticker", "fid-wave").isEmpty()));
        JsonObject sent = ChatScreen.sent(server, "G-chat-sticker", "fid-wave").get(0);
        assertEquals(8, sent.get("msgType").getAsInt());
        assertNotNull(sent.get("param"));
    }
}
