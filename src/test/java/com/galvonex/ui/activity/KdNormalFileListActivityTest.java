package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking files from a cloud-drive folder: the folder's files are listed with those picked before
 * checked, a tap picks one more and send returns all picked files.
 */
@RunWith(RobolectricTestRunner.class)
public class KdNormalFileListActivityTest {

    @Test
    public void listsTheFolderAndReturnsThePickedFiles() throws Exception {
        StubServer server = AppServer.start();
        put(server, "F-a", "plan.doc", "D1");
        put(server, "F-b", "notes.txt", "D1");
        put(server, "F-c", "other.pdf", null);
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        picked.add(new KdFileInfo("F-b", "notes.txt", "txt", 4, ""));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KdNormalFileListActivity.startFileList(caller, 7, "Team", "D1", 0, picked, 1);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        KdNormalFileListActivity activity = Robolectric.buildActivity(KdNormalFileListActivity.class, intent).setup().get();
        assertEquals("Team", activity.getTitleBar().getTopTitleView().getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fileListRv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_check)).isChecked());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.getTitleBar().getTopRightBtn().performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        List<KdFileInfo> result = (List<KdFileInfo>) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("fileList");
        assertEquals(2, result.size());
        assertEquals("F-b", result.get(0).getFileId());
        assertEquals("F-a", result.get(1).getFileId());
    }

    @Test
    public void atMostTenPicksAndBackHandsThemOnUnsent() throws Exception {
        put(AppServer.start(), "F-d", "eleventh.doc", "D2");
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KdNormalFileListActivity.startFileList(caller, 7, "Team", "D2", 0, picked, 10);
        KdNormalFileListActivity activity = Robolectric.buildActivity(KdNormalFileListActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fileListRv);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, Shadows.shadowOf(activity).getResultCode());
        List<KdFileInfo> result = (List<KdFileInfo>) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("fileList");
        assertEquals(0, result.size());
    }

    private static void put(StubServer server, String fileId, String name, String parentId) {
        JsonObject file = new JsonObject();
        file.addProperty("fileId", fileId);
        file.addProperty("fileName", name);
        file.addProperty("fileExt", name.substring(name.indexOf('.') + 1));
        file.addProperty("length", 4);
        if (parentId != null) {
            file.addProperty("parentId", parentId);
        }
        server.store().put("clouddisk", fileId, file);
    }
}
