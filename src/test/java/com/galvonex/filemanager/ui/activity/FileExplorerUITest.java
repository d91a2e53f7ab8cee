package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.resources.ResourceIds.IdRes;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a phone file to send: the explorer lists the storage root (no empty or hidden files),
 * a tap selects a file and Send returns it under "extra_select_data".
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerUITest {

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void pickAFileAndSend() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File docs = new File(root, "Docs");
        docs.mkdirs();
        write(new File(docs, "inner.txt"), "x");
        File report = new File(root, "report.txt");
        write(report, "quarterly");
        new File(root, "empty.txt").createNewFile();
        write(new File(root, ".hidden"), "h");

        FileExplorerUI activity = Robolectric.buildActivity(FileExplorerUI.class, new Intent()).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.rvLocalFileList);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        View reportRow = null;
        for (int position = 0; position < list.getAdapter().getItemCount() && reportRow == null; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.item_fe_root);
                Object item = row == null ? null : row.getTag();
                if (item instanceof FileItem && report.getPath().equals(((FileItem) item).getFile().getFilePath())) {
                    reportRow = row;
                }
            }
        }
        assertNotNull("no file row", reportRow);
        View send = activity.findViewById(IdRes.tv_send);
        assertTrue(!send.isEnabled());
        reportRow.performClick();
        assertTrue(send.isEnabled());
        send.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<FileEntry> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_select_data");
        assertEquals(1, picked.size());
        assertEquals(report.getPath(), picked.get(0).getFilePath());
    }
}
