package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.filemanager.FileNavigator;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.resources.ResourceIds.IdRes;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.util.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage screen: the app's files count as used (not the whole volume), the bar shows it, the
 * repair link opens its confirmation, and the cache list sums up a selection.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoreManageUITest {

    @Test
    public void usedSizeBarRepairAndSelection() throws Exception {
        for (String dir : new String[]{PathUtils.getFileDir(), PathUtils.getStoragePath()}) {
            new File(dir).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.pdf"))) {
                out.write(new byte[3000]);
            }
        }
        YzjStorageData data = new YzjStorageData();
        data.fileKey = data.source = "f1";
        data.fileName = data.displayName = "a.pdf";
        data.fileSize = 3000;
        StorageDataManager.persistStorage(data);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        FileNavigator.openTransferPage(caller);
        FileStoreManageUI screen = Robolectric.buildActivity(FileStoreManageUI.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView used = screen.findViewById(IdRes.tvYzjUsedStorage);
        for (int i = 0; i < 250 && used.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FileOpenUtils.formatFileSize(3000), used.getText().toString());
        ProgressBar bar = screen.findViewById(IdRes.pbYzjStorage);
        assertFalse(bar.isIndeterminate());
        TextView repair = screen.findViewById(IdRes.tvRepairData);
        ClickableSpan[] links = ((Spanned) repair.getText()).getSpans(0, repair.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(repair);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(IdRes.tvFileCacheManage).performClick();
        Intent section = shadowOf(screen).getNextStartedActivity();
        StorageSectionUI list = Robolectric.buildActivity(StorageSectionUI.class, section).setup().get();
        RecyclerView files = list.findViewById(IdRes.rvDownloadFileList);
        for (int i = 0; i < 250 && files.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.findViewById(IdRes.tv_select_all).performClick();
        String title = ((TextView) list.findViewById(IdRes.tv_bottom_title)).getText().toString();
        assertTrue(title, title.contains(StringUtils2.formatSizeWithUnit("3000")));
    }
}
