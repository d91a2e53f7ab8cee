package com.galvonex.filemanager.util;

import android.os.Looper;

import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.filemanager.api.core.FileStorageService;
import com.galvonex.filemanager.callback.SelectionListener;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.utils.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage screen's numbers and "clear other cache": the caches count as other space, and
 * clearing empties them and drops files older than 90 days while newer files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCleanTest {

    private static class Screen implements SelectionListener {
        StoragePresenter info;
        Boolean cleared;

        @Override
        public void onEditModeChanged(boolean isSelect) {
        }

        @Override
        public void onItemChecked(boolean itemAll, StoragePresenter presenter) {
            info = presenter;
        }

        @Override
        public void onSelectionCleared() {
        }

        @Override
        public void onCheckAllChanged(boolean isSelectAll) {
            cleared = isSelectAll;
        }
    }

    @Before
    public void registerStorageService() {
        ServiceLocator.getInstance().registerService("FileStorage", new FileStorageService());
    }

    private static File write(String dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(Screen screen, boolean info) throws InterruptedException {
        for (int i = 0; i < 250 && (info ? screen.info == null : screen.cleared == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cachesAreCountedAndCleared() throws Exception {
        File image = write(PathUtils.getImageCachePath(), "a.jpg", 4096);
        File temp = write(PathUtils.getTempPath(), "t.tmp", 2048);
        File old = write(PathUtils.getFileRootPath(), "docs/old.pdf", 100);
        old.setLastModified(System.currentTimeMillis() - 100L * 24 * 60 * 60 * 1000);
        File recent = write(PathUtils.getFileRootPath(), "docs/new.pdf", 100);

        Screen before = new Screen();
        StorageInfoLoader.queryStorageInfo(false, before);
        waitFor(before, true);
        assertNotNull(before.info);
        assertTrue(String.valueOf(before.info.getOtherSize()), before.info.getOtherSize() >= 6144);

        Screen clear = new Screen();
        StorageInfoLoader.queryStorage(clear);
        waitFor(clear, false);
        assertEquals(Boolean.TRUE, clear.cleared);
        assertFalse(image.exists());
        assertFalse(temp.exists());
        assertFalse(old.exists());
        assertTrue(recent.exists());

        Screen after = new Screen();
        StorageInfoLoader.queryStorageInfo(false, after);
        waitFor(after, true);
        assertEquals(0.0, after.info.getOtherSize(), 0.0);
    }
}
