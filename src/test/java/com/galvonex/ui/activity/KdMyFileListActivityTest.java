package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Picking files from my files: opened on my collection, the list shows what the server keeps as
 * collected; the checked file is sent back through my files to the caller, by the send button or
 * by back. The recent files show each file once; picking one to share in a meeting lists only the
 * shareable ones.
 */
@RunWith(RobolectricTestRunner.class)
public class KdMyFileListActivityTest {

    @Test
    public void collectedFileIsPickedAndReturned() throws Exception {
        serveMyDoc("f-plan", "plan.docx", "stow");

        Intent open = selectFilesIntent();
        open.putExtra("extra_goto_dir", "mystow");
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, open).setup().get();
        ShadowActivity.IntentForResult listIntent = Shadows.shadowOf(myFiles).getNextStartedActivityForResult();
        assertEquals(KdMyFileListActivity.class.getName(), listIntent.intent.getComponent().getClassName());
        assertEquals(myFiles.getString(R.string.myfile_collection_byme), listIntent.intent.getStringExtra("titleName"));

        KdMyFileListActivity list = Robolectric.buildActivity(KdMyFileListActivity.class, listIntent.intent).setup().visible().get();
        waitForRow(list.findViewById(R.id.fileListRv), "plan.docx").performClick();
        list.findViewById(R.id.myfile_sendFileBtn).performClick();
        assertTrue(list.isFinishing());

        Intent picked = Shadows.shadowOf(list).getResultIntent();
        Shadows.shadowOf(myFiles).receiveResult(listIntent.intent, Activity.RESULT_OK, picked);
        assertTrue(myFiles.isFinishing());
        List<KdFileInfo> files = (List<KdFileInfo>) Shadows.shadowOf(myFiles).getResultIntent().getSerializableExtra("fileList");
        assertEquals(1, files.size());
        assertEquals("f-plan", files.get(0).getFileId());
    }

    @Test
    public void backHandsThePicksToMyFiles() throws Exception {
        serveMyDoc("f-plan", "plan.docx", "stow");
        Intent open = selectFilesIntent();
        open.putExtra("extra_goto_dir", "mystow");
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, open).setup().get();
        ShadowActivity.IntentForResult listIntent = Shadows.shadowOf(myFiles).getNextStartedActivityForResult();
        KdMyFileListActivity list = Robolectric.buildActivity(KdMyFileListActivity.class, listIntent.intent).setup().visible().get();
        waitForRow(list.findViewById(R.id.fileListRv), "plan.docx").performClick();

        list.onBackPressed();
        assertTrue(list.isFinishing());
        ShadowActivity shadowList = Shadows.shadowOf(list);
        Shadows.shadowOf(myFiles).receiveResult(listIntent.intent, shadowList.getResultCode(), shadowList.getResultIntent());
        List<KdFileInfo> files = (List<KdFileInfo>) Shadows.shadowOf(myFiles).getResultIntent().getSerializableExtra("fileList");
        assertEquals("f-plan", files.get(0).getFileId());
    }

    @Test
    public void recentFilesAreListedOnce() throws Exception {
        serveMyDoc("f-memo", "memo.docx", "recent");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class);
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, open).setup().get();
        final ListView recent = waitForRecentFiles(myFiles);
        assertEquals(1, rows(recent));
    }

    @Test
    public void recentFileIsSentEncryptedBySecretSend() throws Exception {
        serveMyDoc("f-memo", "memo.docx", "recent");
        Intent open = selectFilesIntent();
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, open).setup().get();
        final ListView recent = waitForRecentFiles(myFiles);
        recent.performItemClick(null, recent.getHeaderViewsCount(), 0);

        View secretSend = myFiles.findViewById(R.id.myfile_sendFileBtn_secret);
        assertEquals(View.VISIBLE, secretSend.getVisibility());
        secretSend.performClick();
        assertTrue(myFiles.isFinishing());
        List<KdFileInfo> files = (List<KdFileInfo>) Shadows.shadowOf(myFiles).getResultIntent().getSerializableExtra("fileList");
        assertEquals("f-memo", files.get(0).getFileId());
        assertTrue(files.get(0).isEncrypted());
    }

    @Test
    public void meetingSharePickListsOnlyShareableRecentFiles() throws Exception {
        serveMyDoc("f-memo", "memo.docx", "recent");
        serveMyDoc("f-photo", "photo.png", "recent");
        MyFileActivity browse = Robolectric.buildActivity(MyFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class)).setup().get();
        assertEquals(2, rows(waitForRecentFiles(browse)));

        // as the meeting's file share opens it
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class);
        share.putExtra("titleName", "G-meeting");
        share.putExtra("wpsShare", true);
        share.putExtra("result_file_id", true);
        MyFileActivity myFiles = Robolectric.buildActivity(MyFileActivity.class, share).setup().get();
        ListView recent = waitForRecentFiles(myFiles);
        assertEquals(1, rows(recent));
        assertEquals("f-memo", ((KdFileInfo) recent.getItemAtPosition(recent.getHeaderViewsCount())).getFileId());
    }

    private static void serveMyDoc(String id, String name, String type) throws Exception {
        StubServer server = AppServer.start();
        server.store().put("myDocs", id, doc(id, name, type));
    }

    private static Intent selectFilesIntent() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class);
        open.putExtra("selectFileMode", true);
        return open;
    }

    private static ListView waitForRecentFiles(MyFileActivity myFiles) throws Exception {
        final ListView recent = myFiles.findViewById(R.id.myfile_recent_list);
        long end = System.currentTimeMillis() + 10000;
        while (rows(recent) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return recent;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static JsonObject doc(String id, String name, String type) {
        JsonObject doc = new JsonObject();
        doc.addProperty("fileId", id);
        doc.addProperty("fileName", name);
        doc.addProperty("fileExt", name.substring(name.lastIndexOf('.') + 1));
        doc.addProperty("length", 2048);
        doc.addProperty("type", type);
        doc.addProperty("fileType", 0);
        return doc;
    }

    private static View waitForRow(RecyclerView rows, String name) throws Exception {
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        while (row == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 1600);
            row = findRow(rows, name);
        }
        assertTrue(name + " is listed", row != null);
        return row;
    }

    private static View findRow(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View text = rows.getChildAt(i).findViewById(android.R.id.text1);
            if (text instanceof TextView && ((TextView) text).getText().toString().startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
